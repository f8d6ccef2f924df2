package com.ibm.teamp.classify.rpg;

import com.ibm.teamp.classify.AbstractRecordParser;
import com.ibm.teamp.classify.ClassifierMetaData;
import com.ibm.teamp.classify.utils.StringUtils;

import java.util.StringTokenizer;

public class RPGRecordParser extends AbstractRecordParser {

    protected boolean isEnd;

    private boolean isPlusContinuation;
    private boolean isMinusContinuation;
    private boolean isEllipsisContinuation;

    private boolean isInLiteral;
    private boolean isInParm;
    
    protected boolean isInComment;
    private boolean isInStringLiteral;

    private boolean isFreeFormatRPG;
    /**
     * 'U' means no construct is open. 'S' and 'I' are an SQL statement and its INCLUDE, 'G' and
     * 'E' are DCL-F and DCL-DS, and 'F' and 'D' are the EXTDESC and EXTNAME parameters of
     * fixed-form specifications.
     */
    protected char C_featureState;
    protected char C_specification;
    protected int currentColumn;
   
    // External File or Database Data Structure (E).
    protected String externalFile;
    protected String externalData;    
    String externalFileDecl;
    boolean hasExtDescKeyword;
    String extDescFileObject = null;
    String extDescFileLibrary = null;
    boolean hasExtFileKeyword = false;    
    boolean hasDeviceExtKeyword;
    // Specify whether the current file declaration is an external file
    // declaration
    boolean isDclfExternal = true;
 
    String externalDataDecl;
    boolean hasExtNameKeyword = false;
    String extNameDataObject = null;
    String extNameDataLibrary = null;
    boolean isDcldsExternal = false;
    
     // The last token of concatenate string for parsing INCLUDE.
    protected String currentToken;
    
    protected boolean hasSequenceNumber = false;
    protected boolean isStatementBeginning;

    static final String DCL_F = "dcl-f";
    static final String DCL_DS = "dcl-ds";

    // DCL-F device types and keywords
    static final String DISK = "DISK";
    static final String PRINTER = "PRINTER";
    static final String SEQ = "SEQ";
    static final String WORKSTN = "WORKSTN";
    static final String SPECIAL = "SPECIAL";
    static final String EXTDESC = "EXTDESC";
    static final String EXTFILE = "EXTFILE";
    static final String STAR_EXT = "*EXT";

    static final String EXT = "EXT";
    
    static final String EXTNAME = "EXTNAME";
  
    static final String LIBL = "*LIBL";
    static final String SLASH = "/";
    
    private class QualifiedObjectName {
    	
    	String fLibraryName;
    	String fObjectName;
    	
    	QualifiedObjectName() {
    		fLibraryName = null;
    		fObjectName = null;
    	}
    	
    	QualifiedObjectName(String objectName) {
    		// An unqualified name always gets library *LIBL.
    		fLibraryName = LIBL;
    		fObjectName = objectName;
    	}
    	
    	QualifiedObjectName(String libraryName, String objectName) {
    		fLibraryName = libraryName;
    		fObjectName = objectName;
    	}
    	
    	String objectName() {
    		return fObjectName;
    	}
    	
    	String libraryName() {
    		return fLibraryName;
    	}
    }
    
    @Override
    protected void processOneRecord(int recordCount, String iRecord, String baseLanguage) {

    	// -------------- Preliminary work/checks
    	iRecord = skipSequenceNumber(iRecord);

        if (!continueScanning(iRecord)) {
            return;
        }

        // '//' follow by empty whitespace as a constant line
        int indexOfComment = iRecord.indexOf("//");
        // A line whose first non-blank text from index 5 on is "//" at index 7 or later is treated
        // as a comment and skipped.
        if (indexOfComment >= 7 && iRecord.substring(5, indexOfComment).trim().length() == 0) {
            return;
        }
        // /COPY and /INCLUDE lines are handled before the specification type is looked at and
        // never reach the switch.
        if (CheckCopyOrInclude(iRecord)) {
            return;
        }

    	// -------------- Main processing starts here:

    	C_specification = Character.toUpperCase(iRecord.charAt(5));
		switch (C_specification) {

		// A blank specification type is handled like 'C', for free-form code.
		case ' ': // Determine fixed/free format RPG and call the
			// corresponding routine to check CODE block
		case 'C':
			currentColumn = 7;
			if ((iRecord.length() >= 15) && iRecord.substring(6, 15).equalsIgnoreCase("/EXEC SQL")) {
				C_featureState = 'S';
				currentColumn = 15;
			} else if (((C_featureState == 'S') || (C_featureState == 'I')) && (iRecord.length() >= 15)
					&& iRecord.substring(6, 15).equalsIgnoreCase("/END-EXEC")) {
				C_featureState = 'U';
				// A start of 79 leaves at most the last column of an 80-character record. Shorter
				// records are dropped by the length check below.
				currentColumn = 79;
				isInComment = false;
				isInStringLiteral = false;
			} else if (iRecord.length() >= 11 && iRecord.substring(6, 11).equalsIgnoreCase("/FREE")) {
				isFreeFormatRPG = true;
				isStatementBeginning = true;
				currentColumn = 79;
			} else if (iRecord.length() >= 15 && iRecord.substring(6, 15).equalsIgnoreCase("/END-FREE")) {
				isFreeFormatRPG = false;
				currentColumn = 79;
				isInComment = false;
				isInStringLiteral = false;
				isStatementBeginning = true;
			} else if (((C_featureState == 'S') || (C_featureState == 'I')) && iRecord.charAt(6) == '+') {
				isPlusContinuation = true;
			} else if (checkNewFreeFormat(iRecord)) {
				isFreeFormatRPG = true;
			}

			// process a new free format RPG
			if (isFreeFormatRPG) {
				StringTokenizer tokens = new StringTokenizer(iRecord.substring(6));
				if (tokens.hasMoreTokens()) {
					String first = tokens.nextToken();
					if (first.equalsIgnoreCase("EXEC")) {					
						if (tokens.hasMoreTokens()) {
							String second = tokens.nextToken();							
							if (second.equalsIgnoreCase("SQL") && !isInStringLiteral && !isInComment) {
								C_featureState = 'S';
								// Scanning resumes just after "SQL", which is 3 characters long.
								currentColumn = iRecord.indexOf(second) + 3;
							}
						}
					} else if(first.equalsIgnoreCase(DCL_F)) {
						// Dcl-F declaration
						C_featureState = 'G';
						isStatementBeginning = true;
						// 5 and 6 are the lengths of "dcl-f" and "dcl-ds". Scanning resumes right
						// after the keyword.
						currentColumn = iRecord.indexOf(first) + 5;
					} else if(first.equalsIgnoreCase(DCL_DS)) {
						// Dcl-DS declaration
						C_featureState = 'E';
						isStatementBeginning = true;
						currentColumn = iRecord.indexOf(first) + 6;
					}
				}				
			}
			break;
		case 'D':// Externally described DS: 'E' in column 22, 'DS' in columns 24-25
			// Any earlier pending DS name is recorded before it is replaced, so none is lost.
			if (iRecord.length() >= 25 && iRecord.substring(23, 25).equalsIgnoreCase("DS")
					&& iRecord.substring(21, 22).equalsIgnoreCase("e")) {
				if (externalData != null) {
					metaData.addInclude(65, externalData);
					externalData = null;
				}
				externalData = getExternalFileName(iRecord);
			}
			if (externalData != null) {
				// The keyword area starts at index 43, which is column 44.
				if (iRecord.length() > 44) {
					currentColumn = 43;
				} else {
					currentColumn = 79;
				}
			}
			break;
		case 'F':// File as External (22=E)
			if (iRecord.length() >= 22 && iRecord.substring(21, 22).equalsIgnoreCase("e")) {
				if (externalFile != null) {
					metaData.addInclude(64, externalFile);
				}
				externalFile = getExternalFileName(iRecord);
			}
			if (externalFile != null) {
				if (iRecord.length() > 44) {
					currentColumn = 43;
				} else {
					currentColumn = 79;
				}
			}
			break;
		case 'H':// Header
		case 'I':// Input file
		case 'O':// Output file
		case 'P':// Procedure specification
			currentColumn = 79;
			break;
		}
		// The start column can lie past the record end. Such records are skipped rather than cut.
		if (currentColumn > (iRecord.length() - 1)) {
			// invalid/short specification
			return;
		}
		String newRecord = iRecord.substring(currentColumn).trim();

		// Free format wins over fixed-form SQL. Keyword parsing runs only while an external F or D
		// name is pending.
		if (isFreeFormatRPG) {
			processFreeFormatStatement(iRecord, newRecord);
		} else if ((C_featureState == 'S') || (C_featureState == 'I')) {
			processFixFormatSQLInclude(iRecord, newRecord);
		} else {
			if (externalFile != null || externalData != null) {
				processKeywordParameters(iRecord, newRecord);
			}
		}
	}

	protected boolean continueScanning(String iRecord) {
		if (isEnd) {
			return false;
		} else if (iRecord.length() >= 2 && iRecord.substring(0, 2).equals("**")) {
			isEnd = true;
			return false;
		} else if (iRecord.length() >= 7 && (iRecord.charAt(6) != '*')) {
			return true;
		} else {
			return false;
		}
	}

	protected String skipSequenceNumber(String iRecord) {
		// Records of 12 characters or fewer keep their prefix.
		if (hasSequenceNumber && iRecord.length() > 12) {
			iRecord = iRecord.substring(12);
		}
		// if the record's length is longer than 80, we just take the
		// first 80 characters (for RPG, a valid source statement should
		// have no more than 80 characters).
		if (iRecord.length() > 80)
			iRecord = iRecord.substring(0, 80);
		return iRecord;
	}

	private void processKeywordParameters(String iRecord, String newRecord) {
		if (isPlusContinuation || isEllipsisContinuation) {
			// isInParm and isInLiteral persist across records, so a keyword parameter may span
			// several records.
			while (newRecord.length() != 0 && (newRecord.startsWith(" ") || newRecord.startsWith("\t"))) {
				newRecord = newRecord.substring(1);
			}
		}		
		char previousChar = ' ';
		char previousPreviousChar = ' ';	
		int charToSkip = 0;// this value will be adjusted if the length > 1
		while (newRecord != null && !newRecord.startsWith("\n") && newRecord.length() > 0) {
			char currentChar = newRecord.charAt(0);
			if (!isInLiteral) {
				if (!isInParm) {
					if (currentChar == '(') {
						completeKeywordToken(this.currentToken.trim());
						this.currentToken = "";
						isInParm = true;
					} else {
						this.currentToken += currentChar;
					}
				} else {
					if (currentChar == ')') {
						completeParamTokens(this.currentToken.trim());
						this.currentToken = "";
						isInParm = false;
					} else if (newRecord.length() == 1 && previousPreviousChar == '.' && previousChar == '.'
							&& currentChar == '.') {
						isEllipsisContinuation = true;
						this.currentToken = this.currentToken.substring(0, this.currentToken.length() - 2);
					} else {
						if (currentChar == '\'') {
							isInLiteral = true;
						}
						this.currentToken += currentChar;
					}
				}
			} else {
				// A '+' or '-' as the last character inside a literal marks continuation and is
				// not appended.
				if (newRecord.length() == 1 && currentChar == '+') {
					isPlusContinuation = true;
					isMinusContinuation = false;
				} else if (newRecord.length() == 1 && currentChar == '-') {
					isPlusContinuation = false;
					isMinusContinuation = true;
				} else if (currentChar == '\'') {
					// A doubled quote inside a literal is kept as "''" and both characters are
					// consumed.
					if (newRecord.length() > 1 && newRecord.charAt(1) == '\'') {
						charToSkip = 1;
						this.currentToken += "''";
					} else {
						isInLiteral = false;
						this.currentToken += currentChar;
					}
				} else {
					this.currentToken += currentChar;
				}
			}
			previousPreviousChar = previousChar;
			previousChar = currentChar;			
			newRecord = newRecord.substring(1+charToSkip);
			charToSkip = 0;
		}
	}

	private void processFreeFormatStatement(String iRecord, String newRecord) {
		
		// tokenize the executable code
		char currentChar = ' ';
		char previousChar = ' ';
		int charToSkip = 0;// this value will be adjusted if the length > 1
		// a flag used to handle white spaces in between tokens
		boolean skipWhitespace = true;
		while (!newRecord.startsWith("\n") && newRecord.length() > 0) {
			currentChar = newRecord.charAt(0);
			if (isInStringLiteral) {
				if (currentChar == '\'') {
					if (newRecord.length() > 1 && newRecord.charAt(1) == '\'') {
						charToSkip = 1;
						if((C_featureState == 'I') || (C_featureState == 'G') 
								|| (C_featureState == 'E')) {
							this.currentToken += "''";
						}						
					} else {
						isInStringLiteral = false;
						if (C_featureState == 'I') {
							// add the current character to the current token
							// being formed
							this.completeSQLIncludeTokens(this.currentToken + currentChar);
							this.currentToken = "";
						} else if(C_featureState == 'G' || C_featureState == 'E') {
							this.currentToken += "'";
						}
					}
				} else if((C_featureState == 'I') || (C_featureState == 'G') 
						|| (C_featureState == 'E')) {
					this.currentToken += currentChar;
				}

			} else if (isInComment) {
				if (previousChar == '*' && currentChar == '/') {
					isInComment = false;
				}
			} else {

				if (C_featureState == 'S' || C_featureState == 'I') {

					// In SQL states, "--" or "//" ends the line. The first character of the pair
					// was already appended, so it is cut off before the token is completed.
					if (previousChar == '/' && currentChar == '/' || currentChar == '-' && previousChar == '-') {
						
						this.completeSQLIncludeTokens(this.currentToken.substring(0,this.currentToken.length() - 1));
						this.currentToken = "";
						break;
					} else if (previousChar == '/' && currentChar == '*') {
						isInComment = true;
						this.completeSQLIncludeTokens(this.currentToken.substring(0,
								this.currentToken.length() - 1));
						this.currentToken = "";
					} else
						this.currentToken += currentChar;
				}

				if (previousChar == '/' && currentChar == '/') {
					break;// disregard // and the rest of the line
				} else if (currentChar == '\'') {
					isInStringLiteral = true;
				}

				// ';' completes a DCL-F or DCL-DS statement, and the rest of the record is
				// ignored. For "dcl-f custf disk(*ext) extdesc('LIB/CUST');" the tokens are
				// "custf", "disk(*ext)" and "extdesc('LIB/CUST')", and "LIB/CUST" is recorded.
				if (currentChar == ';') {
					if (C_featureState == 'G') {

						if (this.currentToken.length() > 0) {
							completeDclfToken(this.currentToken);
						}
						// dclf statement is completed
						completeDclfStatement();
						this.currentToken = "";
					} else if (C_featureState == 'E') {
						if (this.currentToken.length() > 0) {
							completeDcldsToken(this.currentToken);
						}
						// dclds statement is completed
						completeDcldsStatement();
						this.currentToken = "";	
					}
					isStatementBeginning = true;
					break;// refuse to process anything after instruction-ending character
				}
				
				// If this is not the beginning of a statement we have to flip this flag 
				// as all these leading characters are spaces and we are not to skip them 
				isStatementBeginning = false;
				// In DCL-F and DCL-DS, runs of blanks give one token boundary. Blanks inside a
				// literal never reach here, so "extdesc('A B')" stays one token.
				if (C_featureState == 'G' || C_featureState == 'E') {
					if (currentChar == ' ') {
						if (!skipWhitespace) {
							if (C_featureState == 'G') {
								completeDclfToken(this.currentToken);
							} else {
								completeDcldsToken(this.currentToken);
							}
							this.currentToken = "";
							skipWhitespace = true;
						}
					} else {
						skipWhitespace = false;
						this.currentToken += currentChar;
					}
				}
			}
			previousChar = currentChar;
			newRecord = newRecord.substring(1 + charToSkip);
			charToSkip = 0;
		}
		// check if currentToken is not empty, means that we did not hit
		// a ";" and it's time to process it
		if (this.currentToken.length() > 0) {
			if (C_featureState == 'S' || C_featureState == 'I') {
				this.completeSQLIncludeTokens(this.currentToken);
				this.currentToken = "";
			} else if (isInStringLiteral && this.currentToken.charAt(this.currentToken.length() - 1) == '+') {
				this.currentToken = this.currentToken.substring(0, this.currentToken.length() - 1);
			} else if (C_featureState == 'E') {
				completeDcldsToken(this.currentToken);
				this.currentToken = "";
			} else if (C_featureState == 'G') {
				completeDclfToken(this.currentToken);
				this.currentToken = "";
			}
		}
	}

	protected boolean checkNewFreeFormat(String iRecord) {
		// check to see if we are in a new Free-Format statement or not
		if ((iRecord.charAt(5) == ' ') && iRecord.charAt(6) == ' '
				&& iRecord.substring(7).trim().length() != 0) {
			return true;
		}
		return false;
	}

	protected void processFixFormatSQLInclude(String iRecord, String newRecord) {
		char previousChar = ' ';
		while (!newRecord.startsWith("\n") && newRecord.length() > 0) {
			char currentChar = newRecord.charAt(0);
			if (!isInComment) {
				if (currentChar == '-' && previousChar == '-') {
					// The partial token is completed only when it holds more than the two comment
					// characters.
					if(this.currentToken.length() > 2) {
						this.completeSQLIncludeTokens(this.currentToken.substring(0,
								this.currentToken.length() - 1));
					}
					this.currentToken = "";
					break;
				} else if (currentChar == '*' && previousChar == '/') {
					isInComment = true;
					if(this.currentToken.length() > 2) {
						this.completeSQLIncludeTokens(this.currentToken.substring(0,
								this.currentToken.length() - 1));
					}
					this.currentToken = "";
				} else {
					this.currentToken += currentChar;
				}
			} else {
				if (currentChar == '/' && previousChar == '*') {
					isInComment = false;
				}
			}
			previousChar = currentChar;
			newRecord = newRecord.substring(1);
		}
		if(this.currentToken.trim().length() > 0) {
			this.completeSQLIncludeTokens(this.currentToken);
			this.currentToken = "";
		}
	}
			
    protected void completeSQLIncludeTokens(String currentToken) {
    	completeSQLIncludeTokens(currentToken, 66);
    }
    
    protected void completeSQLIncludeTokens(String currentToken, int typeId) {
        StringTokenizer tokens = new StringTokenizer(currentToken, " ;");
        if (tokens.hasMoreTokens()) {
            String first = tokens.nextToken();
            if (C_featureState == 'S') {
                // Only statements whose first word is INCLUDE are followed. The name may come in
                // the same chunk or in the next one while in state 'I'. For example, "INCLUDE
                // MBR;" records "MBR" with the given type id.
                if (first.equalsIgnoreCase("INCLUDE")) {
                   C_featureState = 'I';
                   if (tokens.hasMoreTokens()) { 	   
                	   metaData.addInclude(typeId, tokens.nextToken());
                	   C_featureState = 'U';
                   }
                } else {
                    C_featureState = 'U';
                }
            } else if (C_featureState == 'I') {
            	// SQLDA is not recorded as a dependency
            	if(!first.equalsIgnoreCase("SQLDA")) {
            		metaData.addInclude(typeId, first);
            	}
                // Only the first name after INCLUDE is recorded, and later tokens are ignored.
                C_featureState = 'U'; // Supress the other tokens after the 1st one
            }
        }
    }


    protected void completeDclfStatement() {
        if (externalFileDecl != null && isDclfExternal) {
            if(!hasExtDescKeyword) {
                metaData.addInclude(64, externalFileDecl);
            } else if(extDescFileObject != null){
            	// getQuotedValue fills in *LIBL for an unqualified name, so 'CUST' is recorded as
            	// "*LIBL/CUST".
            	if(extDescFileLibrary == null) {
            		metaData.addInclude(64, extDescFileObject);
            	} else {
            		metaData.addInclude(64, extDescFileLibrary + SLASH + extDescFileObject);
            	}    
            }
        }
        externalFileDecl = null;
        extDescFileObject = null;
        extDescFileLibrary = null;
        hasExtDescKeyword = false;
        hasExtFileKeyword = false;
        // The per-statement state is reset here. A DCL-F starts out external, so one without any
        // device keyword still records its file name.
        isDclfExternal = true;
        C_featureState = 'U'; // Supress rest of tokens

    }
    
    protected void completeDclfToken(String token) {
        boolean isDeviceTypeExternalDef = false;
        // Check if we have already know that current file declaration is
        // concerned as internal,
        // if yes then skip processing all the following tokens.
        if (!isDclfExternal) {
            return;
        }
        // Handles tokens (separated by spaces) in a DCLF
        // line (ex: "DISK(*EXT) EXTDESC('MY_TABLE')" )
        int tokenLength = 0;
        if (token != null) {
            tokenLength = token.length();
        }
        // The first token after DCL-F is the file name. Later tokens are keywords.
        if (externalFileDecl == null) {
            // generally the first token (the file name) is passed i.e, dcl-f my_table
            externalFileDecl = new String(token);
    	// Do the tokens start with a device type?
        } else if (tokenLength >= DISK.length() &&
            token.substring(0, DISK.length()).equalsIgnoreCase(DISK)) {
        	// Device type DISK must have external declaration otherwise, 
        	// treat it as internal file definitions. 
            isDeviceTypeExternalDef = checkDeviceParm(token, DISK.length());
            if (!isDeviceTypeExternalDef) {
                // the declaration is internal, then skip processing
                isDclfExternal = false;
            }
        } else if (tokenLength >= SEQ.length() &&
            token.substring(0, SEQ.length()).equalsIgnoreCase(SEQ)) {
        	// device type of SEQ must have external declaration
            isDeviceTypeExternalDef = checkDeviceParm(token, SEQ.length());
            if (!isDeviceTypeExternalDef) {
                // Treat it as RPG internal file.
                isDclfExternal = false;
            }
        } else if (tokenLength >= WORKSTN.length() &&
            token.substring(0, WORKSTN.length()).equalsIgnoreCase(WORKSTN)) {
        	// device type of WORKSTN must have external declaration
            isDeviceTypeExternalDef = checkDeviceParm(token, WORKSTN.length());
            if (!isDeviceTypeExternalDef) {
                // Treat it as RPG internal file.
                isDclfExternal = false;
            }
        } else if (tokenLength >= PRINTER.length() &&
            token.substring(0, PRINTER.length()).equalsIgnoreCase(PRINTER)) {
        	// device type of PRINTER must have external declaration
            isDeviceTypeExternalDef = checkDeviceParm(token, PRINTER.length());
            if (!isDeviceTypeExternalDef) {
                // Treat it as RPG internal file.
                isDclfExternal = false;
            }
        } else if (tokenLength >= SPECIAL.length() &&
            token.substring(0, SPECIAL.length()).equalsIgnoreCase(SPECIAL)) {
        	// Device type of SPECIAL must have external declaration
            isDeviceTypeExternalDef = checkDeviceParm(token, SPECIAL.length());
            if (!isDeviceTypeExternalDef) {
                // Not a RPG external file.
                isDclfExternal = false;
            }
        } else if ((tokenLength >= EXTDESC.length()
                && token.substring(0, EXTDESC.length()).equalsIgnoreCase(EXTDESC))) {
            // Check if the extdesc is a literal or variable
            String tmpExtDescValue = token.substring(EXTDESC.length() + 1, token.length() - 1);
            hasExtDescKeyword = true;
            // Only a quoted literal names the file. A variable makes the whole declaration
            // internal, so nothing is recorded for it.
            if (tmpExtDescValue.substring(0,1).equals("'")) {
            	// Value is quoted e.g., 'MY_LIB/MY_TABLE'
            	QualifiedObjectName qualifiedExtFile = getQuotedValue(tmpExtDescValue);
            	extDescFileObject = qualifiedExtFile.objectName();
            	extDescFileLibrary = qualifiedExtFile.libraryName();
            } else {
                // Value is a variable - ignore it
                isDclfExternal = false;   
            }                    
        } else if ((tokenLength >= EXTFILE.length()
                && token.substring(0, EXTFILE.length()).equalsIgnoreCase(EXTFILE))) {
            // Remember that the EXTFILE keyword was seen
            hasExtFileKeyword = true;
        }
    }
    
	private QualifiedObjectName getQuotedValue(String quotedName) {
		String unquotedName = quotedName.substring(1, quotedName.length() - 1);
		if (!unquotedName.contains(SLASH)) {
			return new QualifiedObjectName(unquotedName);
		} else {
			// Only the first two parts are used: "'MYLIB/CUST'" gives library MYLIB and object
			// CUST.
			String[] libAndObject = unquotedName.split(SLASH);
			QualifiedObjectName result = new QualifiedObjectName(libAndObject[0],
					libAndObject[1]);
			return result;
		}
   }


    /**
     * Check if a device keyword declares an externally described file,
     * either as the bare keyword or with a *EXT parameter, e.g. DISK(*EXT).
     *
     * @param token the device keyword token
     * @param keywordLength length of the device keyword
     * @return true if the device declaration is external, otherwise
     *         return false.
     */
    private boolean checkDeviceParm(String token, int keywordLength) {

    	boolean hasMoreTokens = false;
        
        if (token.length() != keywordLength) {
        	// the parameter must be *EXT, e.g. DISK(*EXT)
            if (token.length() < keywordLength + 2 + STAR_EXT.length()) {
               	// too short to hold *EXT
                hasMoreTokens = false;
            } else if(token.substring(keywordLength+1, token.length() - 1).equalsIgnoreCase(STAR_EXT)) {
                hasMoreTokens = true;
            } else {
                hasMoreTokens = false;
            }
        } else {
            hasMoreTokens = true;
        }

        return hasMoreTokens;
    }
    
    protected void completeDcldsStatement() {
        if (externalDataDecl != null && isDcldsExternal) {
            if(!hasExtNameKeyword) {
                metaData.addInclude(65, externalDataDecl);
                // A pending fixed-form external DS name is flushed together with this one and
                // cleared, so it is not added again at end of file.
                if (externalData != null) {
                    metaData.addInclude(65, externalData);
                }
                externalData = null;
            } else {
            	if(extNameDataObject != null) {
            		if(extNameDataLibrary == null) {
            			metaData.addInclude(65, extNameDataObject);
            		} else {
                		metaData.addInclude(65, extNameDataLibrary + SLASH + extNameDataObject);
                	}     		
            	}
            }
        }
        externalDataDecl = null;
        extNameDataObject = null;
        extNameDataLibrary = null;
        hasExtNameKeyword = false;
        // A DCL-DS starts out internal. It needs EXT or a quoted EXTNAME to be recorded.
        isDcldsExternal = false;
        C_featureState = 'U'; // Supress rest of tokens
    }
    
    protected void completeDcldsToken(String token) {
        //Handles tokens (separated by spaces) in a DCLDS line (ex: "EXT EXTNAME('MY_TABLE')" ) 
        int tokenLength = 0;
        if (token != null) {
            tokenLength = token.length();
        }
        
        if (externalDataDecl == null) {
            // generally the first token (the file name) is passed i.e, dcl-ds my_table
            externalDataDecl = new String(token);
        } else if (tokenLength >= EXTNAME.length()
                && token.substring(0, EXTNAME.length()).equalsIgnoreCase(EXTNAME)) {

        	// Check if the extname is a literal or variable
            String tmpExtNameValue = token.substring(EXTNAME.length() + 1, token.length() - 1);
            hasExtNameKeyword = true;
            if (tmpExtNameValue.substring(0,1).equals("'")) {
            	// Value is quoted e.g., 'MY_LIB/MY_TABLE'
            	QualifiedObjectName qualifiedExtFile = getQuotedValue(tmpExtNameValue);
            	extNameDataObject = qualifiedExtFile.objectName();
            	extNameDataLibrary = qualifiedExtFile.libraryName();
                isDcldsExternal = true;
            } else {
                // Value is a variable - ignore it
                isDcldsExternal = false;   
            }                    
        } else if (tokenLength >= EXT.length() &&
                token.substring(0, EXT.length()).equalsIgnoreCase(EXT)) {
        	// EXT keyword makes the DS external
            isDcldsExternal = true;
        } 
    }    

    private void completeParamTokens(String currentToken) {
        // Only the first piece, split on blank or colon, is used. For example,
        // EXTNAME(custmast:*all) records "CUSTMAST" in upper case, while a quoted literal keeps
        // its own case.
        StringTokenizer tokens = new StringTokenizer(currentToken, " :");
        if (tokens.hasMoreTokens()) {
            String first = tokens.nextToken();
            if (C_featureState == 'F') {
                // For a file, only a quoted literal is accepted. An unquoted value leaves the
                // pending name to be recorded at end of file.
                if (first.startsWith("'") && first.endsWith("'")) {
                    first = first.substring(1, first.length() - 1);
                    if( first.indexOf(" ")<0 ) { // skip names containing spaces
                       // Clearing the pending name marks it as resolved, so processEndOfFile does
                       // not add the plain file name too.
                       metaData.addInclude(64, first);
                        // We found what we needed - set to null 
                        externalFile = null;
                    }
                }
            } else if (C_featureState == 'D') {
                if (first.startsWith("'") && first.endsWith("'")) {
                    // Use the literal without its quotes
                    first = first.substring(1, first.length() - 1);
                } else {
                	first = first.toUpperCase();             	
                }
                if( first.indexOf(" ")<0 ) { // skip names containing spaces
                   metaData.addInclude(65, first);
                   // We found what we needed - set to null 
                   externalData = null;
                }
            }
            C_featureState = 'U'; // Supress rest of tokens
        }
    }
    
    private void completeKeywordToken(String currentToken) {
        StringTokenizer tokens = new StringTokenizer(currentToken, " :");
        if (tokens.hasMoreTokens()) {
            String first = tokens.nextToken();
            // The parameter is read only for EXTDESC on a pending F spec or EXTNAME on a pending D
            // spec. Any other keyword sets 'U', so its parameter is ignored.
            if (externalFile != null && first.equalsIgnoreCase("EXTDESC")) {
                C_featureState = 'F';
            } else if (externalData != null && first.equalsIgnoreCase("EXTNAME")) {
                C_featureState = 'D';
            } else {
                C_featureState = 'U'; // Skip over rest
            }
        }
    }

    @Override
    public ClassifierMetaData processEndOfFile(int lineCount) {
        // Pending fixed-form names whose EXTDESC or EXTNAME was never resolved are recorded under
        // their own names.
        if (externalFile != null) {
            metaData.addInclude(64, externalFile);
            externalFile = null;
        }
        if (externalData != null) {
            metaData.addInclude(65, externalData);
            externalData = null;
        }
        return metaData;
    }

    @Override
    public void processInitialization() {
        super.processInitialization();
        processDeallocate();
        
        metaData = new ClassifierMetaData();
        isPlusContinuation = false;
        isMinusContinuation = false;
        isEllipsisContinuation = false;
        C_featureState = 'U';
        currentColumn = 0;
        currentToken = "";
        isFreeFormatRPG = false;
        isStatementBeginning = false;
        // isEnd must be cleared here, since it otherwise suppresses all later records.
        // hasSequenceNumber is not touched.
        isEnd = false;
        isInComment = false;
        isInStringLiteral = false;
        isInLiteral = false;
        isInParm = false;
    }

    /**
     * This method checks to verify the currently parsed line of code is either a
     * /COPY or a /INCLUDE instructions. if one is found, then the name of the instructions's
     * parameter is added to the metadata of the class.
     * @param inrec - Currently parsed line of code
     * @return <br> True - if /COPY or /INCLUDE statement found and correctly parsed otherwise false
     */
    private boolean CheckCopyOrInclude(String inrec) {

        // Skip past the first six columns
        inrec = inrec.substring(6);

        StringTokenizer tokens = new StringTokenizer(inrec);
        if (tokens.hasMoreTokens()) {
            String first = tokens.nextToken();

			// A directive starting at column 7 is always accepted. An indented one counts only at
			// the start of a free-form statement and outside a string literal or comment.
			if ((first.equalsIgnoreCase("/COPY") || first.equalsIgnoreCase("/INCLUDE"))					&& (inrec.startsWith(first) || 
						(!inrec.startsWith(first) && !isInStringLiteral && !isInComment && isStatementBeginning))) {
	             
	        	if (tokens.hasMoreTokens()) {
                
            	// Get current token position and length to verify 
            	// that the /INCLUDE keyword is at the correct position
            	String second = tokens.nextToken();
				int indexOfSecondToken = inrec.indexOf(second);
            	
	            if (second.endsWith(";"))
	                second = second.substring(0,second.length()-1);
	                
				// The second token must start exactly one blank after the directive: "/COPY" is 5
				// characters plus 1 gives 6, "/INCLUDE" is 8 plus 1 gives 9. For "/COPY
				// QRPGLESRC,MBR" at index 0 the second token must sit at index 6. Other spacing is
				// not taken as a directive.
				if((first.equalsIgnoreCase("/COPY") && inrec.indexOf(first) == (indexOfSecondToken - 6)) ||
						(first.equalsIgnoreCase("/INCLUDE") && inrec.indexOf(first) == (indexOfSecondToken - 9))) {
					return parsingCopyValue(inrec, second, indexOfSecondToken);
				}
	        }
  
        }
        }
        return false;
    }
    
    /*
     * This method check the the added metadata for /COPY or /INCLUDE is
     * correct and could be added to metadata or not
     * return - true: means one include statement is found and valid  
     */
    
    protected boolean parsingCopyValue(String inrec, String second, int indexOfSecondToken){
		String firstQuote = second.substring(0,1);
		if(!firstQuote.equals("'")){
			if(firstQuote.equals("\"")){
				// case "\"/" + libname + "/" +ifscompdir + docomponentname	
				StringTokenizer subtokens = new StringTokenizer(second,"/,");
				// check if all the tokens are conforming string
				boolean isValidToken = true;
				while(subtokens.hasMoreTokens()){
					isValidToken = isValidString(subtokens.nextToken());
					if(!isValidToken){
						break;
					}
				}
				
				// Splitting on "/" and "," accepts the token as-is only when every piece is itself
				// a double-quoted string. Otherwise the span up to the last double quote on the
				// line must form one such string.
				if(!isValidToken){
					// not splitable string
					String qutoedStr = inrec.substring(indexOfSecondToken,inrec.lastIndexOf("\"")+1);
					if(isValidString(qutoedStr)){
						addCopyMetadata(qutoedStr);
						return true;
					}else{
						return false;
					}
				}else{
					addCopyMetadata(second);
					return true;
				}
			}else{
				addCopyMetadata(second);
				return true;
			}
		}else{
	    // For a single-quoted name, everything from the second token up to the last quote on the
	    // line is taken, so embedded blanks survive. Without a closing quote the line falls
	    // through to normal processing.
	    int indexOflastQuote = inrec.lastIndexOf(firstQuote);
        if (indexOflastQuote > indexOfSecondToken) {
        	// extract the quoted part of the string up to the last quote
           String qutoedStr = inrec.substring(indexOfSecondToken, indexOflastQuote + 1);
           addCopyMetadata(qutoedStr);
           return true;
        }else
        	return false;
		}
    }
    
    protected void addCopyMetadata(String metadataStr){
    	metaData.addInclude(63,metadataStr);
    }
    
    private boolean isContinuation() {
        if (!isMinusContinuation && !isPlusContinuation && !isEllipsisContinuation) {
            return false;
        } else {
            return true;
        }
    }
    
    private String getExternalFileName(String iRecord) {
        // The name comes from columns 7 to 16. A non-blank name resets parameter, literal and
        // continuation state so the new specification starts clean.
        String fileName = StringUtils.strip(iRecord.substring(6, 16));
        if (fileName.length() > 0) {
            isInParm = false;
            isInLiteral = false;
            isPlusContinuation = false;
            isMinusContinuation = false;
            isEllipsisContinuation = false;
            return fileName.toUpperCase();
        } else {
            return null;
        }
    }

    @Override
    public boolean init() {
        //No initialization necessary in this implementation
        return true;
    }
    
    public void setHasSequenceNumber(boolean hasSequenceNumber) {
        this.hasSequenceNumber = hasSequenceNumber;
    }
    
    private boolean isValidString(String str){
    	if(str != null){
    		int firstIndex = str.indexOf("\"");
    		int lastIndex = str.lastIndexOf("\"");
    		// This is valid only if the string starts and ends with a double quote, has at least 2
    		// characters and holds no inner double or single quote. For example, "\"a b\"" passes
    		// and "\"it's\"" fails.
    		if(firstIndex == 0 && lastIndex > 0 && lastIndex == str.length()-1){
    			if(str.substring(1,lastIndex).indexOf("\"") < 0 && str.substring(1,lastIndex).indexOf("'")< 0 ){
    				return true;
    			}
    		}
    	}
    	return false;
    }

}
