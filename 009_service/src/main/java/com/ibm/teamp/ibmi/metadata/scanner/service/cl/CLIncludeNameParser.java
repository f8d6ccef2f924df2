/*
 * Include-name parser for CL whose default file name is the library-list value *LIBL.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.cl;

import com.ibm.teamp.ibmi.metadata.scanner.service.AbstractIBMiIncludeNameParser;

public class CLIncludeNameParser extends AbstractIBMiIncludeNameParser {
    
    public final String LIBL = "*LIBL";
    
    @Override
    public String getDefaultFileName() {
        return LIBL;
    }
}
