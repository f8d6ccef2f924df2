package com.ibm.teamp.classify.cl;

import com.ibm.teamp.classify.ClassifierMetaData;

/**
 * The class implementing the OPM CL source parser.
 */
public class OPMCLRecordParser extends ILECLRecordParser
{

	/**
	 * Process the end of file.
	 */
	@Override
	public ClassifierMetaData processEndOfFile(int lineCount){
		// Parsing is identical to ILE CL; only the include type id differs.
		return createMetaData(ICLClassifierConstants.OPMCL_EXTERNAL_FILE);
	}
	
}
