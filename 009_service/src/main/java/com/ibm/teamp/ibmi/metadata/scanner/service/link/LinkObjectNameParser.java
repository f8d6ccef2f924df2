/*
 * Object-name parser that keeps its base's result, except that a library name starting with "&",
 * such as "&BLDLIB", is returned as "*LIBL".
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.link;

import com.ibm.teamp.ibmi.metadata.scanner.service.IBMiObjectNameParser;

public class LinkObjectNameParser extends IBMiObjectNameParser {
	public final String LIBL = "*LIBL"; //$NON-NLS-1$
		    
	@Override
	public String getLibName() {
		String libname = super.getLibName();
		if (libname.startsWith("&"))  //$NON-NLS-1$
			libname = LIBL;
		return libname;
	}    
	
}
