/*
 * Holds the language codes for DDS members and the include type ids; ids 1 to 4 select the labels
 * in DDSClassifierMetaDataHelper.
 */
package com.ibm.teamp.classify.dds;

public interface IDDSClassifierConstants {
	static final String str_PF = "PF";
	static final String str_LF = "LF";
	static final String str_DSPF = "DSPF";
	static final String str_PRTF = "PRTF";
	static final String str_ICFF = "ICFF";

	static final int DDS_REF_FILE = 64;
    static final int PF_EXTERNAL_FILE = 1;
    static final int LF_EXTERNAL_FILE = 2;
    static final int DSPF_EXTERNAL_FILE = 3;
    static final int PRTF_EXTERNAL_FILE = 4;    
}
