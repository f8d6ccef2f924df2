package com.ibm.teamp.classify.dds;

public class PFRecordParser extends AbstractDDSRecordParser {
	protected void processKeywords(String iRecord) {
		// Keywords begin at index 38 (column 39), so shorter records carry none.
		if (iRecord.length() < 39) return; // return, not enough space for keywords
		processContinuation(iRecord);
		if (!keywordFound) {
			if (iRecord.length() >= 46 &&
				iRecord.substring(38, 45).equalsIgnoreCase("REFFLD(")) {
				//nothing, need to skip to avoid REF below
			}
			else if (!keywordFound &&
					  iRecord.length() >= 43 &&
					  iRecord.substring(38, 42).equalsIgnoreCase("REF(")) {
				keywordFound = true;
				// The parameter value starts at index 42, just past "REF(".
				initializeParameterValue(iRecord, 42);
			}
		}
		processParameterValues(2);
	}
	/**
	 * Type id 1 marks PF records; PRTFRecordParser overrides it with 4.
	 */
	protected int getTypeId() {
		return 1;

	}
}
