/*
 * Sets up classification of LF logical-file members. It pairs LFRecordParser, which gathers the
 * PFILE and JFILE names, with DDSClassifierMetaDataHelper, which formats them as LF external
 * files.
 */
package com.ibm.teamp.classify.dds;

import com.ibm.teamp.classify.BaseClassifier;
import com.ibm.teamp.classify.IClassifierMetaDataHelper;
import com.ibm.teamp.classify.ILanguageRecordParser;

import java.io.InputStream;

public class LFClassifier extends BaseClassifier {
	static final String version = "V1.0";
	
	
	public LFClassifier() {
		setVersion(version);
		ILanguageRecordParser recordParser = new LFRecordParser();
		setLanguageRecordParser(recordParser);
	}
	
	/**
	 * Turns on 12-character sequence-number stripping in the parser when hasSequenceNumber is
	 * true; the default constructor leaves it off.
	 */
	public LFClassifier(InputStream fileContent, boolean hasSequenceNumber) {
		setVersion(version);
		LFRecordParser recordParser = new LFRecordParser();
		recordParser.setHasSequenceNumber(hasSequenceNumber);
		setLanguageRecordParser(recordParser);
	}
	
	public void init(String iOutputFormat, boolean debug) {
		super.init(iOutputFormat, debug);
		getLanguageRecordParser().init();
	}
	
	protected String getMemberRecordString() {
		return IDDSClassifierConstants.str_LF;
	}

	public String getLanguageCd() {
		return IDDSClassifierConstants.str_LF;
	}
	
	protected IClassifierMetaDataHelper getClassifierMetaDataHelper(String outputFormat) {
		return new DDSClassifierMetaDataHelper(outputFormat);
	}


}
