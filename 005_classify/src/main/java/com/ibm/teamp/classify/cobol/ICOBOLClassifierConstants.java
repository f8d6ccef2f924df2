/*
 * Holds the COBOL language code, plus the type id and labels that IBM i external file includes are
 * reported under.
 */
package com.ibm.teamp.classify.cobol;

public interface ICOBOLClassifierConstants {
	static final String str_COB = "COB";

	static final String IBMI_EXTERNAL_FILE_TYPE = "IBM i External File";
    static final String USE = "USE";
    static final int IBMI_COBOL_EXTERNAL_FILE = 80;

}
