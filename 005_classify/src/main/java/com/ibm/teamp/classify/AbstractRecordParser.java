package com.ibm.teamp.classify;

import com.ibm.teamp.classify.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Shared state and reserved-word loading for the language parsers. processInitialization resets
 * the counters for each file, but the reserved-word table is loaded once and kept across files.
 */
public abstract class AbstractRecordParser implements ILanguageRecordParser {

	protected boolean debug;
	
	protected char identifier;

	protected boolean isWindows;

	protected ClassifierMetaData metaData;

	protected HashMap<String, ClassifierReservedWord> reservedWords;
	
	protected int blankCount = 0;
	protected int reserveWordCount;
	protected int score;

	protected String reservedWordFilename;

	protected AbstractRecordParser() {
		debug = false;
		identifier = 'I';
		isWindows = (System.getProperty("os.name").startsWith("Win")) ? true : false;
		metaData = null;

		reserveWordCount = 0;
		reservedWordFilename = null;
		reservedWords = new HashMap<String, ClassifierReservedWord>();
		score = 0;
	}

	/**
	 * </code>ReservedWord</code> objects are special tokens for a given
	 * language.  This could the name of the language itself, reserved
	 * words that designate the beginning of a divisions of the program,
	 * or key words that intended to that make code easier to read.
	 *
	 * @param iToken
	 * @param iTokenType
	 * @param iTokenWeight
	 * @param iTokenAttrTypeId
	 * @return the reserved word, or null if the weight or type is unknown
	 */
	protected ClassifierReservedWord AllocateReserveWord(String iToken, String iTokenType, int iTokenWeight,
			int iTokenAttrTypeId) 
	{
		// Returns null for a weight category outside 1 to 5 or an unknown type name, and the
		// caller then leaves the word out of the table. Categories 1 to 5 become scoring weights
		// 0, 1, 10, 10 and 60.
		ClassifierReservedWord reservedWord = new ClassifierReservedWord(iToken, iTokenAttrTypeId, iTokenType, iTokenWeight);
		// Map the weight category from the resource file to the scoring weight
		if (iTokenWeight == 1) {
			reservedWord.setTokenWeight(0);
		} else if (iTokenWeight == 2) {
			reservedWord.setTokenWeight(1);
		} else if (iTokenWeight == 3) {
			reservedWord.setTokenWeight(10);
		} else if (iTokenWeight == 4) {
			reservedWord.setTokenWeight(10);
		} else if (iTokenWeight == 5) {
			reservedWord.setTokenWeight(60);
		} else {
			return null;
		}
		// Map the token type name to its numeric word type
		if (iTokenType.equals("ReservedWord")) {
			reservedWord.setTokenWordType(1);
		} else if (iTokenType.equals("Delimit")) {
			reservedWord.setTokenWordType(2);
		} else if (iTokenType.equals("Verb")) {
			reservedWord.setTokenWordType(3);
		} else if (iTokenType.equals("ScopeDelimit")) {
			reservedWord.setTokenWordType(4);
		} else if (iTokenType.equals("Ignore")) {
			reservedWord.setTokenWordType(5);
		} else {
			return null;
		}
		return reservedWord;
	}

	/**
	 * Before splitting the line of entered, checks for alternate COBOL
	 * copy statements, e.g., ++INCLUDE and -INC
	 * @param iRecord
	 * @return true if an include was recorded
	 */
	protected boolean CheckAlternateFormsOfCopy(String iRecord) {
		// "++INCLUDE " must start at index 7 (column 8), and a length over 17 leaves at least one
		// character after the 10-character marker. Example: "       ++INCLUDE MYMEM.X" records
		// member "MYMEM".
		if (iRecord.length() > 17) {
			String s= iRecord.substring(7, 17);
			if (s.equals("++INCLUDE ")) {
				String pTokens = iRecord.substring(16);
				pTokens = pTokens.trim();
				if (pTokens.length() != 0)
				{
					// Only the text before the first dot is kept as the member name.
					String[] token = StringUtils.split(pTokens, ".");
					String memberName = token[0];
					metaData.addInclude(5, memberName);
					return true;
				}
			}
		}
		// "-INC " must start in column 1. A record of exactly five characters passes this test but
		// trims to empty and records nothing. Example: "-INC MEMB" records "MEMB".
		if (iRecord.length() > 4) {
			String s= iRecord.substring(0, 5);
			if (s.equals("-INC ")) {
				String pTokens = iRecord.substring(4);
				pTokens = pTokens.trim();
				if (pTokens.length() != 0)
				{
					String[] token = StringUtils.split(pTokens, ".");
					String memberName = token[0];
					metaData.addInclude(6, memberName);
					return true;
				}
			}
		}
		return false;
	}

	
	
	/**
	 * @return the blankCount
	 */
	public int getBlankCount() {
		return blankCount;
	}

	/**
	 * @return the commentCount
	 */
	public int getCommentCount() {
		return metaData.getCommentLine();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.teamp.classify.ILanguageRecordParser#getIdentifier()
	 */
	@Override
	public char getIdentifier() {
		return identifier;
	}

	/**
	 * @return the reserveWordCount
	 */
	public int getReserveWordCount() {
		return reserveWordCount;
	}
	
	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

	/* (non-Javadoc)
	 * @see com.ibm.teamp.classify.ILanguageRecordParser#incrementBlankCount()
	 */
	@Override
	public void incrementBlankCount() {
		blankCount++;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.teamp.classify.ILanguageRecordParser#init()
	 */
	@Override
	public boolean init() {
		return initializeReservedWords();
	}

	
	/**
	 * A non-empty table means an earlier call already read the resource, so later calls return
	 * true without reading it again.
	 */
	protected boolean initializeReservedWords() {
		if (reservedWords.size() != 0) {
			return true;
		}
		try {
			// Open the file 
			InputStream inputStream = getClass().getResourceAsStream(reservedWordFilename);
			if (inputStream == null) {
				System.out
					.println("Error: resource not found [" + AbstractRecordParser.this.reservedWordFilename + "]");
				return false;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			String strLine;
			//  Read File Line By Line
			while ((strLine = br.readLine()) != null) {
				// Lines starting with '#' are comments. Every other line needs four
				// comma-separated fields: token, type, weight category and attribute type id.
				if (strLine.startsWith("#")) {
					continue;
				}
				String[] tokens = StringUtils.splitQuoted(strLine, ',', true, true, true);
				int tokenAttrTypeId = Integer.parseInt(tokens[3]);
				int tokenWeight = Integer.parseInt(tokens[2]);
				String token = tokens[0];
				String tokenType = tokens[1];
				ClassifierReservedWord reservedWord = AllocateReserveWord(token, tokenType, tokenWeight, tokenAttrTypeId);
				if (reservedWord != null) {
					// A repeated token replaces the earlier entry, so the last line for that token
					// wins.
					reservedWords.put(token, reservedWord);
				}
			}
			br.close();
		} catch (Exception e) {// Catch exception if any
			System.err.println("Error: " + e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.teamp.classify.ILanguageRecordParser#process(int, java.lang.String, java.lang.String)
	 */
	@Override
	public void process(int iRecordCount, String iRecord, String iBaseLanguage) {
		processOneRecord(iRecordCount, iRecord, iBaseLanguage);
	}

	
	protected abstract void processOneRecord(int iRecordCount, String iRecord, String iBaseLanguage);

	
	/* (non-Javadoc)
	 * @see com.ibm.teamp.classify.ILanguageRecordParser#processInitialization()
	 */
	@Override
	public void processInitialization() {
		// Resets the per-file counters and sets the identifier back to 'I'. The reserved-word
		// table and metaData are left unchanged.
		blankCount = 0;
		identifier = 'I';
		reserveWordCount = 0;
		score = 0;
	}

	/* (non-Javadoc)
	 * @see com.ibm.teamp.classify.ILanguageRecordParser#processDeallocate()
	 */
	@Override
	public void processDeallocate() {
		// getCommentCount reads metaData, so metaData must be set again before that is called for
		// another file.
		metaData = null;
	}

	/** Method to reset the reserved words */
	public void resetReservedWords() {
		reservedWords = null;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.teamp.classify.ILanguageRecordParser#setBlankCount(int)
	 */
	@Override
	public void setBlankCount(int iSetting) {
		blankCount = iSetting;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.teamp.classify.ILanguageRecordParser#setDebug(boolean)
	 */
	@Override
	public void setDebug(boolean iSetting) {
		debug = iSetting;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.teamp.classify.ILanguageRecordParser#setIdentifier(char)
	 */
	@Override
	public void setIdentifier(char iSetting) {
		identifier = iSetting;
	}

	
	public void setScore(int iSetting) {
		score = iSetting;
	}

	
}
