/*
 * Include-name parser for DDS sources whose only change to its base is to report QDDSSRC as the
 * default source file name.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.dds;

import com.ibm.teamp.ibmi.metadata.scanner.service.AbstractIBMiIncludeNameParser;

public class DDSIncludeNameParser extends AbstractIBMiIncludeNameParser {

    public final String QDDSSRC = "QDDSSRC"; //$NON-NLS-1$

    @Override
    public String getDefaultFileName() {
    	return QDDSSRC;
    }    
}
