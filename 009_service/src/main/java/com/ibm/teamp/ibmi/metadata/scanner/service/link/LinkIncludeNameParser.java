/*
 * Include-name parser for binding sources: QSRVSRC is the default source file name, and library
 * names starting with "&" are replaced by "*LIBL".
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.link;

import com.ibm.teamp.ibmi.metadata.scanner.service.AbstractIBMiIncludeNameParser;

public class LinkIncludeNameParser extends AbstractIBMiIncludeNameParser {

    public final String QSRVSRC = "QSRVSRC"; //$NON-NLS-1$
	public final String LIBL = "*LIBL"; //$NON-NLS-1$

    @Override
    public String getDefaultFileName() {
    	return QSRVSRC;
    }	
    
	@Override
	public String getLibName() {
		// For example, "&LIB" becomes "*LIBL" while "MYLIB" comes back unchanged.
		String libname = super.getLibName();
		if (libname.startsWith("&"))  //$NON-NLS-1$
			libname = LIBL;
		return libname;
	}    
    
}
