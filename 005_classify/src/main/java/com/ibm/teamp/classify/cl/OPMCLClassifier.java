/*
 * Connects the OPM CL record parser and the CL metadata helper to the shared classifier and labels
 * results with the "OPMCL" code. Parsing is the same as for ILE CL, but each DCLF file name is
 * recorded as an OPM CL external file. Each constructor installs the parser, and init runs the
 * base setup before the parser's own init.
 */
package com.ibm.teamp.classify.cl;

import com.ibm.teamp.classify.BaseClassifier;
import com.ibm.teamp.classify.IClassifierMetaDataHelper;

import java.io.InputStream;

/**
 * The OPMCLClassifier class is the main class for implementing the OPM CL
 * metadata processing.
 */
public class OPMCLClassifier extends BaseClassifier
{
	static final String version = "V1.0";
	
	/**
	 * Default constructor.
	 */	
	public OPMCLClassifier()
	{
		super.setVersion(version);
		this.setLanguageRecordParser(new OPMCLRecordParser());
	}
	
	public OPMCLClassifier(InputStream fileContent, boolean hasSequenceNumber)
	{
		 super.setVersion(version);
		 OPMCLRecordParser recordParser = new OPMCLRecordParser();
		 // With the flag on, the parser skips the first 12 columns of each record that is longer
		 // than 12 characters.
		 recordParser.setHasSequenceNumber(hasSequenceNumber);
		 this.setLanguageRecordParser(recordParser);
	}
	
	public void init(String iOutputFormat, boolean debug)
	{
		super.init(iOutputFormat, debug);
		this.getLanguageRecordParser().init();
	}
	
	protected String getMemberRecordString(){
		return ICLClassifierConstants.str_OPMCL;
	}

	@Override
	protected IClassifierMetaDataHelper getClassifierMetaDataHelper(
			String outputFormat) {
		return new CLClassifierMetaDataHelper(outputFormat);
	}
	@Override
	public String getLanguageCd() {
		return ICLClassifierConstants.str_OPMCL;
	}
}
