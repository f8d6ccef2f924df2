/*
 * Scans DDS source one record at a time, collects the files named in keyword parameters, and
 * reports them as includes at end of file. processOneRecord strips the sequence and prefix
 * columns, drops comment records, reads the fixed-column entries, and then hands the record to the
 * subclass's processKeywords. Subclasses build keyword values through the shared helpers in a set
 * order: processContinuation first, then initializeParameterValue when a keyword starts, then
 * processParameterValues, which moves finished names into referenceFiles. processEndOfFile turns
 * referenceFiles into includes tagged with the subclass's getTypeId.
 */
package com.ibm.teamp.classify.dds;

import com.ibm.teamp.classify.AbstractRecordParser;
import com.ibm.teamp.classify.ClassifierMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public abstract class AbstractDDSRecordParser extends AbstractRecordParser {
	protected boolean isEnd;
	protected boolean hasSequenceNumber = false;
	
	protected char C_specification;
	protected char D_type;
	protected char IO_usage;
	
	protected String recordFormatName;
	protected String fieldName;
	protected String keyFieldName;
	protected boolean isReferenceField;
	protected int fieldLength;
	protected int decimalPlaces;
	
	protected boolean isPlusContinuation;
	protected boolean isMinusContinuation;
	protected boolean isKeywordEnd;
	protected boolean keywordFound;
	
	/**
	 * Names taken from finished keyword values, kept without duplicates and in the order first
	 * seen; it is emptied each time createMetadata reports them.
	 */
	protected List<String> referenceFiles = new ArrayList<>();
	
	/**
	 * Keyword text built up across continuation records; the closing parenthesis or continuation
	 * mark is cut off as each piece is added.
	 */
	protected String currentParmValue = "";
	
	
	protected abstract void processKeywords(String iRecord);
	protected abstract int getTypeId();
	
	@Override
	public boolean init() {
		
		return true;
	}
	
	@Override
	public void processInitialization() {
		super.processInitialization();
		
		// Replaces the metadata object and clears the keyword and continuation state, so a keyword
		// left open earlier does not carry over; referenceFiles and isEnd are not reset here.
		processDeallocate();
		metaData = new ClassifierMetaData();
		isPlusContinuation = false;
		isMinusContinuation = false;
		currentParmValue = "";
		isKeywordEnd = false;
		keywordFound = false;
	}

	@Override
	protected void processOneRecord(int iRecordCount, String iRecord, String iBaseLanguage) {
		// Every column index used below counts from the stripped record, so stripping has to come
		// first.
		iRecord = skipSequenceNumber(iRecord);
		// Stops on records shorter than 7 characters, on records with '*' at index 6, and on every
		// record once isEnd is set.
		if(!continueScanning(iRecord))
			return;
	
		if (iRecord.length() >= 1 && iRecord.charAt(0) == '*') { 
			return;									// skip the comments
		}
		
		
		processPositionalEntries(iRecord);
		processKeywords(iRecord);
	}

	
	/**
	 * By default it's set to false. When set, the first 12 characters of each
	 * record are skipped as a sequence number.
	 * 
	 * @param hasSequenceNumber whether records start with a sequence number
	 */
    public void setHasSequenceNumber(boolean hasSequenceNumber) {
    	this.hasSequenceNumber = hasSequenceNumber;
    }
	
	/**
	 * Example with hasSequenceNumber set: a 100-character record loses 12 characters, then 6 more,
	 * leaving 82, which are cut to 80. A record of exactly 12 characters keeps its sequence
	 * columns but still loses its first 6.
	 */
	protected String skipSequenceNumber(String iRecord)
	{
		if (hasSequenceNumber && iRecord.length() > 12)
			iRecord = iRecord.substring(12);

		if (iRecord.length() > 6)
			iRecord = iRecord.substring(6);
		
		if (iRecord.length() > 80)
			iRecord = iRecord.substring(0, 80);

		return iRecord;
	}
	
	protected boolean continueScanning(String iRecord) {
		if (isEnd) return false;
		if (iRecord.length() < 7 || iRecord.charAt(6) == '*') return false;
		
		return true;
	}
		
	
	protected void processPositionalEntries(String iRecord) {
		if (iRecord.length() >= 12) {
			// Index 11 gives the name type: blank for a field, R for a record format, K for a key
			// field. The 9 characters at indexes 13 to 21 give the name, trailing blanks included.
			C_specification = Character.toUpperCase(iRecord.charAt(11));
			switch (C_specification) {
			case ' ':
				if (iRecord.length() >= 23)
					fieldName = iRecord.substring(13, 22);
				break;
			case 'R':
				if (iRecord.length() >= 23)
					recordFormatName = iRecord.substring(13, 22);
				break;
			case 'K':
				if (iRecord.length() >= 23)
					keyFieldName = iRecord.substring(13, 22);
				break;
			default:
				break;
			}
		}
		
		if (iRecord.length() >= 24) {
			// Once set, isReferenceField stays true for later records, because nothing here resets
			// it.
			if (Character.toUpperCase(iRecord.charAt(23)) == 'R')
				isReferenceField = true;
		}
		
		if (iRecord.length() >= 29) {
			String potentialFieldLength = iRecord.substring(24, 28).trim();
			// The four characters at indexes 24 to 27 give the length: "  10" yields 10, "+5"
			// yields 5, and all blanks yields -1. Other text makes Integer.parseInt throw
			// NumberFormatException.
			fieldLength = potentialFieldLength.equalsIgnoreCase("") ? -1 : parseInt(potentialFieldLength);
		}
		
		if (iRecord.length() >= 30)
			D_type = Character.toUpperCase(iRecord.charAt(29));
		
		if (iRecord.length() >= 31) {
			// Index 30 gives the decimal places, or -1 when it is blank. A blank data type is then
			// inferred: with no decimals it becomes 'A', and with any digit, such as '2', it
			// becomes 'P'.
			decimalPlaces = iRecord.substring(30, 31).trim().equalsIgnoreCase("") ? -1 : parseInt(iRecord.substring(30, 31).trim());
			if (D_type == ' ') {
				if (decimalPlaces == -1) {
					D_type = 'A';	//Alphanumeric
				} else {
					D_type = 'P';	//Packed
				}
			}
		}
		
		if (iRecord.length() >= 33) {
			IO_usage = Character.toUpperCase(iRecord.charAt(32));
			switch (IO_usage) {
			case 'O':
			case 'I':
			case 'B':
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Reports each collected name as an include tagged with the subclass's type id; for example,
	 * the LF parser uses 2.
	 */
	public ClassifierMetaData processEndOfFile(int lineCount) {
		return createMetadata(getTypeId());
	}
	
	protected ClassifierMetaData createMetadata(int typeid) {
		if (referenceFiles != null) {
			for (String referenceFile : referenceFiles) {
				metaData.addInclude(typeid, referenceFile);
			}
			// Because the list is cleared here, a second call adds nothing new to the same
			// metadata.
			referenceFiles.clear();
		}
							
		return metaData;
	}
	
	
	/**
	 * Must run before the current record's keyword is started. It reads the flags left by the
	 * previous record, then overwrites them from this record's last non-blank character, and the
	 * next record reads those new flags.
	 */
	protected void processContinuation(String iRecord) {
		if (iRecord.trim().length() == 0) return;	// nothing after the A: no keyword, no continuation
		if (keywordFound && (isPlusContinuation || isMinusContinuation)) {
			String referenceVariable = iRecord.substring(38, iRecord.length());
			if (isPlusContinuation) {
				// A plus continuation drops the new piece's leading blanks, while a minus
				// continuation keeps them and trims only the joined value. For example, "A " plus
				// "B)" gives "A B)".
				currentParmValue += referenceVariable.trim();
			} else {
				currentParmValue = (currentParmValue + referenceVariable).trim();
			}
			// Cuts the trailing ')' or continuation mark, so "A B)" becomes "A B".
			currentParmValue = currentParmValue.substring(0, currentParmValue.length() - 1);
		}
		char lastChar = iRecord.trim().charAt(iRecord.trim().length() - 1);
		if (lastChar == '+') {
			isPlusContinuation = true;
		} else {
			isPlusContinuation = false;
		}
		if (lastChar == '-') {
			isMinusContinuation = true;
		} else {
			isMinusContinuation = false;
		}
		if (lastChar == ')') {
			isKeywordEnd = true;
		} else {
			isKeywordEnd = false;
		}
	}
	
	protected void processParameterValues(int skipParm) {
		// Acts only after the keyword's closing ')' has been seen and some value exists. skipParm
		// 0 keeps every token, 1 drops the first token, and 2 keeps only the first. For example,
		// "X PNL" with 1 adds PNL, and with 2 adds X.
		if (currentParmValue.length() > 0 & isKeywordEnd) {
			keywordFound = false;
			StringTokenizer tokenizer = new StringTokenizer(currentParmValue, " ", false);
			if (skipParm == 1) {
				tokenizer.nextToken();
			} else if (skipParm == 2) {
				String token = tokenizer.nextToken();
				if(!referenceFiles.contains(token)) {
					referenceFiles.add(token);
				}
			}
			if (skipParm == 1 || skipParm == 0) {
				while (tokenizer.hasMoreElements()) {
					String token = tokenizer.nextToken();
					if(!referenceFiles.contains(token)) {
						referenceFiles.add(token);
					}
				}
			}
		}
	}
	
	/**
	 * Takes the text from startIndex, the column after the opening parenthesis, and cuts its last
	 * character: "FILEA)" becomes "FILEA", and "A +" becomes "A ", which waits for the next piece.
	 */
	protected void initializeParameterValue(String iRecord, int startIndex) {
		currentParmValue = iRecord.substring(startIndex, iRecord.length()).trim();
		currentParmValue = currentParmValue.substring(0, currentParmValue.length() - 1);
	}
	
	private int parseInt(String value) {
		value = value.trim();
		if (value.length() > 0 && value.charAt(0) == '+') {
			value = value.substring(1);
		}
		
		return Integer.parseInt(value);
	}

}
