package com.ibm.teamp.classify.cobol;

import com.ibm.teamp.classify.IClassifierMetaDataHelper;
import com.ibm.teamp.classify.ILanguageRecordParser;

/**
 * IBM i COBOL classifier. By default each record starts with a sequence number
 * of SEQUENCENUMBERLENGTH characters, which is stripped before parsing.
 */
public class IBMiCOBOLClassifier extends COBOLClassifier {
	static final String version = "V1.0";
	/**
	 * Public, static and not final, so changing it affects every instance.
	 */
	public static int SEQUENCENUMBERLENGTH = 12;
	private boolean hasSequenceNumber = true;

	public IBMiCOBOLClassifier() {
		this(true);
	}

	public IBMiCOBOLClassifier(boolean hasSequenceNumber) {
		// super() installs the COBOL parser. It is replaced here by the IBM i parser, and the
		// version is set again.
		super();
		setVersion(version);
		ILanguageRecordParser recordParser = new IBMICOBOLRecordParser();
		setLanguageRecordParser(recordParser);
		this.hasSequenceNumber = hasSequenceNumber;
	}

	@Override
	protected String preprocess(String inrec) {
        String processedString;

        if (!hasSequenceNumber ) {
        	return inrec;
        }
        
        try
        {
            // A record shorter than 12 characters throws here and is returned whole. A record of
            // exactly 12 characters becomes "".
            processedString = inrec.substring(SEQUENCENUMBERLENGTH);
        }
        catch(Exception e)
        {	// incase it wasn't there in the first place.
            return inrec;
        }

        return processedString;
	  
	}
	
	@Override
	protected IClassifierMetaDataHelper getClassifierMetaDataHelper(String outputFormat) {
		return new IBMICOBOLClassifierMetaDataHelper(outputFormat);
	}

}
