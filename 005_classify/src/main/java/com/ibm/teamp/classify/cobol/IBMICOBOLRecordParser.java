package com.ibm.teamp.classify.cobol;

import java.util.StringTokenizer;

/**
 * COBOL record parser for IBM i. Records field copies of externally described
 * files (COPY DDS-/DD-/DDR-... OF file) as external file references and
 * reports EXEC SQL INCLUDEs other than the SQLCA.
 */
public class IBMICOBOLRecordParser extends COBOLRecordParser {

	// Allow derived classes to use this method
    protected char processState_C()
    {

        // Here iRecord should hold the text after the current token, so its first token is
        // expected to be OF.
        if(isFieldCopyKeyWords(currentToken))
        {
            String leftOver = iRecord.trim();
            StringTokenizer tokens = new StringTokenizer(leftOver);

            // this processing of just looking for "OF" is not rigourous - so this could
            // throw up wrong results in some cases
            if(tokens.hasMoreTokens())
            {
                String t = tokens.nextToken();
                if(t.equals("OF"))
                {
                    // If OF is the last token, nextToken throws NoSuchElementException.
                    String rawObjectName = tokens.nextToken();
                    // drop the "." that ends the sentence
                    if(rawObjectName.endsWith("."))
                    {
                        rawObjectName = rawObjectName.substring(0,rawObjectName.length()-1);
                    }
                    String objectName = normalizeObjectName(rawObjectName);
                    metaData.addInclude(ICOBOLClassifierConstants.IBMI_COBOL_EXTERNAL_FILE,objectName);
                    // Clearing iRecord keeps the rest of the record from being parsed, and state
                    // 'I' is returned.
                    iRecord = "";
                    return 'I';
                }
            }
        }
        // Any other token, or a field copy without OF, gets the standard COBOL handling.
        return super.processState_C();
    }

	@Override
	protected char processState_A() {
        // The SQLCA, and any name starting with SQLCA, is not reported. Every other name becomes a
        // type 7 SQL INCLUDE.
        if(!isSQLDataStructure(currentToken))
        {
            metaData.addInclude(7,currentToken);
        }
        return 'I';
		
	}

	
	/*
	 * A name written as LIB-FILE becomes LIB/FILE; anything after a second "-" is dropped.
	 */
    private String normalizeObjectName(String objectName) {
        // Example: "LIB-FILE-X" gives "LIB/FILE". "FILE-" splits to one token and is returned
        // unchanged.
        String[] tokens = objectName.split("-");
        if(tokens.length == 1)
        {
            return objectName; 
        }
    	
        if(tokens.length > 1)
        {
    	    return new StringBuffer(tokens[0]).append("/").append(tokens[1]).toString();
        }
        return objectName;
	}





	private boolean isFieldCopyKeyWords(String token) {
		if(token.startsWith("DDS-")) return true;
		if(token.startsWith("DD-")) return true;
		if(token.startsWith("DDR-")) return true;
		return false;
	}
	
   private boolean isSQLDataStructure(String token) {
	   if(token.startsWith("SQLCA")) return true;
	   return false; 	
   }

	
}
