/*
 * Connects the ILE CL record parser and the CL metadata helper to the shared classifier and labels
 * results with the "ILECL" code. Each constructor installs the parser. init runs the base setup
 * first and then the parser's own init. The parser files each DCLF file name as an ILE CL external
 * file.
 */
package com.ibm.teamp.classify.cl;

import com.ibm.teamp.classify.BaseClassifier;
import com.ibm.teamp.classify.IClassifierMetaDataHelper;

import java.io.InputStream;

/**
 * The ILECLClassifier class is the main class for implementing the ILE CL
 * metadata processing.
 */
public class ILECLClassifier extends BaseClassifier
{
	static final String version = "V1.0";
	
	/**
	 * Default constructor.
	 */	
	public ILECLClassifier()
	{
		super.setVersion(version);
		this.setLanguageRecordParser(new ILECLRecordParser());
	}
	
	public ILECLClassifier(InputStream fileContent, boolean hasSequenceNumber)
	{
		 super.setVersion(version);
		 ILECLRecordParser recordParser = new ILECLRecordParser();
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
		return ICLClassifierConstants.str_ILECL;
	}

	@Override
	protected IClassifierMetaDataHelper getClassifierMetaDataHelper(
			String outputFormat) {
		return new CLClassifierMetaDataHelper(outputFormat);
	}
	@Override
	public String getLanguageCd() {
		return ICLClassifierConstants.str_ILECL;
	}
}
