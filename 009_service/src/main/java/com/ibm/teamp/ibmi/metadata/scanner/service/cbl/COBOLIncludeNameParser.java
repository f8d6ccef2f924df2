/*
 * Splits a COBOL file reference of the form LIB-FILE into the inherited library and file fields,
 * using *LIBL when no library is given and an OPM-dependent default source file when nothing is
 * left after splitting.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.cbl;

import com.ibm.teamp.ibmi.metadata.scanner.service.AbstractIBMiIncludeNameParser;

public class COBOLIncludeNameParser extends AbstractIBMiIncludeNameParser {
    
    public final String QCBLLESRC = "QCBLLESRC";
    public final String QCBLSRC = "QCBLSRC";

    /**
     * When true, the default file becomes QCBLSRC instead of QCBLLESRC.
     */
    private boolean isOPM = false;
    
    public COBOLIncludeNameParser() {}   
    
    public COBOLIncludeNameParser(boolean isOPM) {
        this.isOPM = isOPM;
    }
    
    @Override
    public String getDefaultFileName() {
        return isOPM ? QCBLSRC : QCBLLESRC;
    }

    @Override
    public void parseFileName(String COBOLFileName) {
        // Tokens past the second are ignored. Input made only of hyphens splits into no tokens, so
        // the default file is used and libName keeps whatever value it already had.
        String[] tokens = COBOLFileName.split("-");
        if (tokens.length ==1) {
            libName = "*LIBL";
            fileName = tokens[0];
        } else if (tokens.length > 1) {
            libName = tokens[0];
            fileName = tokens[1];
        } else {
            fileName = getDefaultFileName();
        }
    }
}
