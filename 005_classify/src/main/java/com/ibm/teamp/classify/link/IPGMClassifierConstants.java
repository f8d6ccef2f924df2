/*
 * Shared member record names and include type ids. The record parsers set the ids, and
 * PGMClassifierMetaDataHelper uses them to choose the JSON output.
 */
package com.ibm.teamp.classify.link;

public interface IPGMClassifierConstants {

	static final String STR_PGMSRC = "PGMSRC";
	static final String STR_SRVPGMSRC = "SRVPGMSRC";

	static final int PGM_EXTERNAL_MODULE = 1;
	static final int PGM_EXTERNAL_SRVPGM = 2;
	static final int SRVPGM_EXTERNAL_MODULE = 3;
	static final int SRVPGM_EXTERNAL_SRVPGM = 4;
	static final int SRVPGM_EXPORT_FILE = 5;

}
