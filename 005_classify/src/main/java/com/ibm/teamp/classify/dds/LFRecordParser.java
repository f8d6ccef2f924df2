/*
 * Collects each file named in the LF PFILE or JFILE keywords, which start at column 38, as an LF
 * external file.
 */
package com.ibm.teamp.classify.dds;

/*
******************************************************************************************
*
*		LF - Logical file
*
* 		PFILE .... Physical file parameter
*       JFILE .... Join file parameter
*
******************************************************************************************
*/
public class LFRecordParser extends AbstractDDSRecordParser {

	@Override
	protected void processKeywords(String iRecord) {
		if (iRecord.length() >= 39) {
			//Check for continuation
			processContinuation(iRecord);
			
			// Example: a record with "PFILE(A +" leaves "A ", and a next record with "B)" at
			// column 38 completes "A B", so processParameterValues(0) records both A and B.
			if (!keywordFound && iRecord.length() >= 45 &&
					(iRecord.substring(38, 44).equalsIgnoreCase("PFILE(") || iRecord.substring(38, 44).equalsIgnoreCase("JFILE("))) {
				keywordFound = true;
				initializeParameterValue(iRecord, 44);
			}
			
			processParameterValues(0);
		}
	}
	
	@Override
	protected int getTypeId() {
		return IDDSClassifierConstants.LF_EXTERNAL_FILE;
	}
}
