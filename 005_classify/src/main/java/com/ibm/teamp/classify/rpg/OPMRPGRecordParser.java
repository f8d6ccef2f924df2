package com.ibm.teamp.classify.rpg;

import com.ibm.teamp.classify.utils.StringUtils;

import java.util.StringTokenizer;

/**
 * Processes RPG III record types
 * 
 *
 */
public class OPMRPGRecordParser extends RPGRecordParser {
	
	@Override
	protected void processOneRecord(int recordCount, String iRecord, String baseLanguage)
	{
		/*
		 * Skip sequence numbers, if any.
		 */
		iRecord = skipSequenceNumber(iRecord);

		/*
		 * Determine if we should continue to scan the file.
		 */
		if (!continueScanning(iRecord)) {
			return;
		}

		// continueScanning has already guaranteed at least 7 characters, which CheckCopy needs for
		// substring(6).
		if (CheckCopy(iRecord)) 
		{
			// Handle COPY statements seperately.
			return;
		}

		// the specification type is in column 6
		C_specification = Character.toUpperCase(iRecord.charAt(5));

		switch (C_specification)
		{
		case 'C':
			currentColumn = 7;
			// Columns 7-15 hold /EXEC SQL. State S opens an SQL block, and reading resumes at
			// index 15 (column 16).
			if (iRecord.length() >= 15 && iRecord.substring(6, 15).equalsIgnoreCase("/EXEC SQL")) {
				C_featureState = 'S';
				currentColumn = 15;
			} else if ((C_featureState == 'S' || C_featureState == 'I') && iRecord.length() >= 15 && iRecord.substring(6, 15).equalsIgnoreCase("/END-EXEC")) {
				C_featureState = 'U';
				currentColumn = 79;
				isInComment = false;
			}
			if (currentColumn <= iRecord.length() - 1) {
				String newRecord = iRecord.substring(currentColumn).trim();
				if (C_featureState == 'S' || C_featureState == 'I') {
					processFixFormatSQLInclude(iRecord, newRecord);
				}
			}
			break;
		case 'F':
			getExternalFileName(iRecord);
			return;
		case 'I':
			getExternalDS(iRecord);
			return;
		default:
			break;
		}

	}
	
	/**
	 * Determines whether or not we should continue identifying dependencies and reading additional records
	 * to determine if there are more classification references.
	 * <P>
	 * A record starting with '**' marks the start of in-place data; it and all following records are ignored.
	 * <P>
	 * In addition, an empty line or an RPG comment (specified by an asterisk in column 7) causes this 
	 * method to return false, which will cause the line to be ignored.
	 * 
	 * @param iRecord The current record
	 * @return if true, continue identifying dependencies.  Otherwise, skip this record.
	 */
	@Override
	protected boolean continueScanning(String iRecord) {
		//Old RPG skips empty lines
		if (iRecord.trim().length() <= 0)
			return false;

		// no need to process data after this point
		if (isEnd)
			return false;

		// no need to process data after this point
		if (iRecord.startsWith("**")) {
			// isEnd stays set, so every later record is ignored, blank or not.
			isEnd = true;
			return false;
		}

		// old RPG defines a comment with an asterisk in column 7
		if (iRecord.length() >= 7
				&& iRecord.charAt(6) != '*')
			return true;
		
		// Records shorter than 7 characters also stop here, so charAt(5) and CheckCopy always get
		// at least 7 characters.
		return false;
	}

	@Override
	protected String skipSequenceNumber(String iRecord) {
		// Sequence columns are cut only when more than 12 characters exist. Example: a
		// 100-character record becomes 88, then 80.
		if (hasSequenceNumber && iRecord.length() > 12)
			iRecord = iRecord.substring(12);
		
		// drop anything past column 80
		if (iRecord.length() > 80)
			iRecord = iRecord.substring(0, 80);
		
		return iRecord;
	}
	
	/**
	 * Checks to see if this is a file definition and if it is set up for an external file.  If 
	 * so, ensure that it is added to the classification metadata.
	 * 
	 * @param iRecord The current record
	 */
	private void getExternalFileName(String iRecord)
	{
		// Column 6 is the column the specification type is based off.  In this case, F
		// Column 19 contains the value 'E' or 'e' for an external file
		if (iRecord.length() >= 19) {
			// Index 18 is column 19. Length >= 19 also guarantees that substring(6, 14) for
			// columns 7-14 exists.
			char external = iRecord.charAt(18);
			if (external == 'e' || external == 'E')  {
				// get the filename from columns 7 to 14
				String fileName = StringUtils.strip(iRecord.substring(6, 14));
				if (fileName.length() > 0) {
					// append this external file name to the end of the metadata
					metaData.addInclude(IRPGClassifierConstants.RPG_EXTERNAL_FILE, fileName);
				}
			}
		}
	}

	@Override
	protected void completeSQLIncludeTokens(String currentToken){
		// SQL includes are recorded under OPM_RPG_EXEC_SQL, labelled RPG SQL INCLUDE.
		completeSQLIncludeTokens(currentToken, IRPGClassifierConstants.OPM_RPG_EXEC_SQL);
	}
	
	/**
	 * Checks to see if this is a data definition and if it is set up for an external file.  If 
	 * so, ensure that it is added to the classification metadata.
	 * 
	 * @param iRecord The current record
	 */
	private void getExternalDS(String iRecord)
	{
		// Column 6 is the column the specification type is based off.  In this case, I
		// Columns 19 and 20 must contain the characters DS, or else immediately return.
		if (iRecord.length() >= 20 && iRecord.substring(18, 20).equalsIgnoreCase("DS"))  {
			// Column 17 contains the value 'E' or 'e' for an external data structure
			char external = iRecord.charAt(16);
			if (external == 'e' || external == 'E')  {
				// get the filename from columns 7 to 14
				String fileName = StringUtils.strip(iRecord.substring(6, 14));
				if (fileName.length() > 0) {
					
					/*
					 * The external file of the data structure may be named in columns 21-28.
					 * If it is, that name is used instead of the data structure name.
					 */
					String extFile = null;
					// A record of 21-28 characters takes whatever follows column 20. Example:
					// length 24 gives 4 characters.
					if (iRecord.length() > 20) {
						if(iRecord.length() > 28){
							extFile = iRecord.substring(20, 28).trim();
						}
						else{
							extFile = iRecord.substring(20).trim();
						}
					}
					
					// prefer the external name when one is given
					if(extFile != null && extFile.length() > 0){
						fileName = extFile;
					}
					
					// append this external data structure name to the end of the metadata
					metaData.addInclude(IRPGClassifierConstants.RPG_EXTERNAL_DATA, fileName);
				}
			}
		}
	}


	@Override
	protected void addCopyMetadata(String metadataStr) {
		// /COPY members are recorded under OPM_RPG_COPY, labelled RPG COPY.
		metaData.addInclude(IRPGClassifierConstants.OPM_RPG_COPY, metadataStr);

	}

	
	/**
	 * Determines if the specified record is a /COPY included file specification.
	 * <P>
	 * Starting at column 7, the record must begin with <tt>/COPY</tt>, followed by a single blank
	 * and the name of the copied member.
	 */
	private boolean CheckCopy(String inrec) 
 	{

 		inrec = inrec.substring(6);
 		
 		// break up a single record into tokens to be examined
 		StringTokenizer tokens = new StringTokenizer(inrec);
 		
 		String first;
 		int indexOfSecondToken;
 		
 		if (tokens.hasMoreTokens()) {
 			first = tokens.nextToken();
 			// /COPY must start exactly at column 7, with no leading blanks.
 			if (first.equalsIgnoreCase("/COPY") && inrec.startsWith(first) && tokens.hasMoreTokens())
 			{
 				String second = tokens.nextToken();
 				indexOfSecondToken = inrec.indexOf(second);
 				// indexOfSecondToken was taken before the semicolon is removed, so it still points
 				// at the token start.
 				if (second.endsWith(";")) {  // clip off the semicolon
 					second = second.substring(0, second.length() - 1);
 				}
 				
 				// indexOf(first) is 0 here, so the name must start at index 6: exactly one blank
 				// after the 5-character /COPY. Example: "/COPY  MBR", with two blanks, is
 				// rejected.
 				if (first.equalsIgnoreCase("/COPY") && (inrec.indexOf(first) == indexOfSecondToken - 6)) {
 					return parsingCopyValue(inrec, second, indexOfSecondToken);
 				}
 			}
 		}
 		
 		return false;
 	}


}
