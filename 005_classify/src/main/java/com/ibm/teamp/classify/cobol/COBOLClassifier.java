/*
 * Sets up COBOL classification: the constructor installs a COBOLRecordParser, members are tagged
 * with the COB record string, and output is formatted through COBOLClassifierMetaDataHelper.
 */
package com.ibm.teamp.classify.cobol;

import com.ibm.teamp.classify.BaseClassifier;
import com.ibm.teamp.classify.IClassifierMetaDataHelper;
import com.ibm.teamp.classify.ILanguageRecordParser;

public class COBOLClassifier extends BaseClassifier {
	static final String version = "V1.0";
	
	public COBOLClassifier() {
		setVersion(version);
		ILanguageRecordParser recordParser = new COBOLRecordParser();
		setLanguageRecordParser(recordParser);
	}

	public void init(String iOutputFormat, boolean debug) {
		super.init(iOutputFormat, debug);
		// The parser is initialized only after the base init has taken the output format and debug
		// flag.
		getLanguageRecordParser().init();
	}
	
	protected String getMemberRecordString() {
		return ICOBOLClassifierConstants.str_COB;
	}

	protected IClassifierMetaDataHelper getClassifierMetaDataHelper(String outputFormat) {
		return new COBOLClassifierMetaDataHelper(outputFormat);
	}

}
