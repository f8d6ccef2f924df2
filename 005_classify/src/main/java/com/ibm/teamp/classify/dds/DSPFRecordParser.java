/*
 * Collects file names from the DSPF REF and HLPPNLGRP keywords to be reported as DSPF external
 * files.
 */
package com.ibm.teamp.classify.dds;

public class DSPFRecordParser extends AbstractDDSRecordParser {
	
	/**
	 * Kept across records, so continuation lines use the mode set when the keyword started: 2
	 * keeps the REF file, and 1 skips the first HLPPNLGRP parameter.
	 */
	int skipParm = 0;
	@Override
	protected void processKeywords(String iRecord) {
		if (iRecord.length() >= 39) {
			//Check for continuation
			processContinuation(iRecord);
			
			// REFFLD( at column 38 never starts a keyword; REF( at column 38 starts one, with its
			// value read from column 42.
			if (keywordFound || iRecord.length() < 46 ||
					!iRecord.substring(38, 45).equalsIgnoreCase("REFFLD(")) {
				// a new REFFLD keyword is ignored
				
				if (!keywordFound && iRecord.length() >= 43 &&
						iRecord.substring(38, 42).equalsIgnoreCase("REF(")) {
					keywordFound = true;
					initializeParameterValue(iRecord, 42);
					skipParm = 2;
				} else if (!keywordFound && iRecord.length() >= 49 &&
						iRecord.substring(38, 48).equalsIgnoreCase("HLPPNLGRP(")) {
					skipParm = 1;
					keywordFound = true;
					initializeParameterValue(iRecord, 48);
				}
			}
			
			processParameterValues(skipParm);
		}
	}
	
	@Override
	protected int getTypeId() {
		return IDDSClassifierConstants.DSPF_EXTERNAL_FILE;
	}
}
