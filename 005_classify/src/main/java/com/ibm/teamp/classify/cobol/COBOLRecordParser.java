package com.ibm.teamp.classify.cobol;

import com.ibm.teamp.classify.AbstractRecordParser;
import com.ibm.teamp.classify.ClassifierMetaData;

import java.util.StringTokenizer;

/**
 * COBOL record parser. Reads the tokens of the program area (columns 8-72)
 * of each record and records COPY statements (COPY member, or COPY member
 * OF/IN library as member with its library), the alternate copy forms
 * ++INCLUDE and -INC, EXEC SQL INCLUDEs and the procedure division.
 *
 * The parser is a state machine over the tokens; a state may span records:
 * <ul>
 * <li>I - idle, looking for COPY, EXEC or PROCEDURE</li>
 * <li>C - the current token is the name that follows COPY</li>
 * <li>O - after COPY name, looking for OF or IN before the period that ends the statement</li>
 * <li>L - the current token is the library that follows OF or IN</li>
 * <li>E - after EXEC, looking for SQL</li>
 * <li>S - after EXEC SQL, looking for INCLUDE</li>
 * <li>A - the current token is the name that follows EXEC SQL INCLUDE</li>
 * <li>P - after PROCEDURE, looking for DIVISION</li>
 * </ul>
 */
public class COBOLRecordParser extends AbstractRecordParser {

	/** The attribute type id of the procedure division */
	private static final int PROCEDURE_DIVISION = 37;

	/** The token being processed */
	protected String currentToken;
	/** The rest of the record after the current token */
	protected String iRecord;

	private char state;
	/** The member the COPY statement being read names */
	private String copyMember;

	public COBOLRecordParser() {
		super();
	}

	@Override
	public boolean init() {
		return true;
	}

	@Override
	public void processInitialization() {
		super.processInitialization();
		metaData = new ClassifierMetaData();
		state = 'I';
	}

	@Override
	protected void processOneRecord(int iRecordCount, String record, String iBaseLanguage) {
		// Column 7 holds the indicator: * and / start a comment line
		if (record.length() > 6 && (record.charAt(6) == '*' || record.charAt(6) == '/')) {
			metaData.incrementCommentLine();
			return;
		}
		if (CheckAlternateFormsOfCopy(record)) {
			return;
		}
		iRecord = record.length() > 7 ? record.substring(7, Math.min(record.length(), 72)).toUpperCase() : "";
		while (nextToken()) {
			switch (state) {
			case 'C':
				state = processState_C();
				break;
			case 'O':
				state = processState_O();
				break;
			case 'L':
				metaData.addInclude(4, copyMember + " DD=" + dropPeriod(currentToken));
				state = 'I';
				break;
			case 'A':
				state = processState_A();
				break;
			case 'E':
				state = currentToken.equals("SQL") ? 'S' : 'I';
				break;
			case 'S':
				state = currentToken.equals("INCLUDE") ? 'A' : 'I';
				break;
			case 'P':
				if (currentToken.startsWith("DIVISION")) {
					metaData.incrementNumValue(PROCEDURE_DIVISION);
				}
				state = 'I';
				break;
			default:
				state = processState_I();
			}
		}
	}

	/**
	 * Moves the next token of the record into currentToken.
	 * @return false when the record has no more tokens
	 */
	private boolean nextToken() {
		StringTokenizer tokens = new StringTokenizer(iRecord);
		if (!tokens.hasMoreTokens()) {
			return false;
		}
		currentToken = tokens.nextToken();
		iRecord = iRecord.substring(iRecord.indexOf(currentToken) + currentToken.length());
		return true;
	}

	/**
	 * Idle state: looks for the statements that start another state.
	 * @return the next state
	 */
	protected char processState_I() {
		if (currentToken.equals("COPY")) {
			return 'C';
		}
		if (currentToken.equals("EXEC")) {
			return 'E';
		}
		if (currentToken.equals("PROCEDURE")) {
			return 'P';
		}
		return 'I';
	}

	/**
	 * COPY state: the current token names the copy member; an OF or IN that
	 * follows, on this record or the next ones, names its library.
	 * @return the next state
	 */
	protected char processState_C() {
		copyMember = dropPeriod(currentToken);
		if (currentToken.endsWith(".")) {
			metaData.addInclude(3, copyMember);
			return 'I';
		}
		return 'O';
	}

	/**
	 * After COPY member: OF or IN is followed by the library; any other token
	 * leaves the member without one.
	 * @return the next state
	 */
	private char processState_O() {
		if (currentToken.equals("OF") || currentToken.equals("IN")) {
			return 'L';
		}
		metaData.addInclude(3, copyMember);
		return currentToken.endsWith(".") ? 'I' : processState_I();
	}

	/**
	 * EXEC SQL INCLUDE state: the current token names the included member.
	 * @return the next state
	 */
	protected char processState_A() {
		metaData.addInclude(7, dropPeriod(currentToken));
		return 'I';
	}

	private String dropPeriod(String token) {
		return token.endsWith(".") ? token.substring(0, token.length() - 1) : token;
	}

	@Override
	public ClassifierMetaData processEndOfFile(int iRecNo) {
		return metaData;
	}
}
