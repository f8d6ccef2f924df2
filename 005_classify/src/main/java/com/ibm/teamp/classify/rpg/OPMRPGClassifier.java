package com.ibm.teamp.classify.rpg;

import java.io.InputStream;

/**
 * This class performs automatic classification on RPG (i.e. RPG III) source code, and is the
 * primary interface to the RPG classification module.  
 * It is provided with an InputStream to the RPG content to be classifed 
 * and returns a JSON structure describing the classification classificationResult and 
 * metadata.
 *
 */
public class OPMRPGClassifier extends RPGClassifier {

	/**
	 * The fileContent argument is not read; only the sequence-number flag reaches the parser.
	 */
	public OPMRPGClassifier(InputStream fileContent, boolean hasSequenceNumber) {
		// super() installs an RPGRecordParser, which is replaced by the RPG III parser below.
		super();
		// version is the static field inherited from RPGClassifier.
		setVersion(version);
		OPMRPGRecordParser recordParser = new OPMRPGRecordParser();
		recordParser.setHasSequenceNumber(hasSequenceNumber);
		this.setLanguageRecordParser(recordParser);
	}
	
	public OPMRPGClassifier() {
		super();
		setVersion(version);
		this.setLanguageRecordParser(new OPMRPGRecordParser());
	}

	/**
	 * Creates a classifier for RPG content.
	 * @param hasSequenceNumber Flag to let the classifier know that the first 12 columns are not part of the code.
	 */
	public OPMRPGClassifier(boolean hasSequenceNumber) {
		super();
		setVersion(version);
		OPMRPGRecordParser recordParser = new OPMRPGRecordParser();
		recordParser.setHasSequenceNumber(hasSequenceNumber);
		this.setLanguageRecordParser(recordParser);
	}
	
	/**
	 * Both overrides return RPG instead of the parent's RPGLE, so RPG III members are labelled
	 * apart.
	 */
	@Override
	protected String getMemberRecordString() {
		return IRPGClassifierConstants.str_RPG;
	}

	@Override
	public String getLanguageCd() {
		return IRPGClassifierConstants.str_RPG;
	}
	
}
