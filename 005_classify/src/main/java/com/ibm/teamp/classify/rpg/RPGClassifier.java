package com.ibm.teamp.classify.rpg;

import com.ibm.teamp.classify.BaseClassifier;
import com.ibm.teamp.classify.IClassifierMetaDataHelper;

import java.io.InputStream;

/**
 * This class performs automatic classification on RPG source code, and is the
 * primary interface to the RPG classification module.  
 * It is provided with an InputStream to the RPG content to be classifed 
 * and returns a JSON structure describing the classification classificationResult and 
 * metadata.
 *
 */
public class RPGClassifier extends BaseClassifier {

	/**
	 * Also passed to setVersion by OPMRPGClassifier, which inherits this field.
	 */
	static final String version = "V1.0";


	/**
	 * fileContent is not read; only the sequence-number flag configures the parser.
	 */
	public RPGClassifier(InputStream fileContent, boolean hasSequenceNumber) {
		super();
		setVersion(version);
		RPGRecordParser recordParser = new RPGRecordParser();
		recordParser.setHasSequenceNumber(hasSequenceNumber);
		this.setLanguageRecordParser(recordParser);
	}
	
	public RPGClassifier() {
		super();
		setVersion(version);
		this.setLanguageRecordParser(new RPGRecordParser());
	}

	/**
	 * Creates a classifier for RPG content.
	 * @param hasSequenceNumber Flag to let the classifier know that the first 12 columns are not part of the code.
	 */
	public RPGClassifier(boolean hasSequenceNumber) {
		super();
		setVersion(version);
		RPGRecordParser recordParser = new RPGRecordParser();
		recordParser.setHasSequenceNumber(hasSequenceNumber);
		this.setLanguageRecordParser(recordParser);
	}
	
	@Override
	public void init(String iOutputFormat, boolean debug) 
    {
    	super.init(iOutputFormat, debug);
    	// Runs after super.init, on whichever parser the constructor installed, including a
    	// subclass's replacement.
    	getLanguageRecordParser().init();   	
    }

	
	@Override
	protected String getMemberRecordString() {
		return IRPGClassifierConstants.str_RPGLE;
	}

	@Override
	public String getLanguageCd() {
		return IRPGClassifierConstants.str_RPGLE;
	}
	
    @Override
    protected IClassifierMetaDataHelper getClassifierMetaDataHelper(String outputFormat) {
        // This helper turns include types 63-68 into JSON.
        return new RPGClassifierMetaDataHelper(outputFormat);
    }
}
