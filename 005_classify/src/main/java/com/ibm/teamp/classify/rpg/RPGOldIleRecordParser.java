package com.ibm.teamp.classify.rpg;

import com.ibm.teamp.classify.AbstractRecordParser;
import com.ibm.teamp.classify.ClassifierMetaData;
import com.ibm.teamp.classify.utils.StringUtils;

import java.util.StringTokenizer;

public class RPGOldIleRecordParser extends AbstractRecordParser {	
	
	protected boolean isEnd;
	
	private boolean isPlusContinuation;
	private boolean isMinusContinuation;
	private boolean isEllipsisContinuation;
	private boolean isInLiteral;
	private boolean isInParm; 
	protected boolean isInComment;
	private boolean isInStringLiteral;
	
	private boolean isFreeFormatRPG;
	
	
	protected char C_featureState; 
	protected char C_specification; 
	protected int currentColumn; 
	protected String externalFile; 
	protected String externalData; 
	protected String currentToken; 
	
	
	protected boolean hasSequenceNumber = false;  
	
	
	protected boolean isStatementBeginning;
	
	
	@Override
	protected void processOneRecord(int recordCount, String iRecord, String baseLanguage) {
		iRecord = skipSequenceNumber(iRecord);
		
		// continueScanning guarantees at least 7 characters, so substring(6) and charAt(5) below
		// cannot fail.
		if (!continueScanning(iRecord)) return;
		
		int indexOfComment = iRecord.indexOf("//");
		// A "//" counts as a whole-line comment only if everything from the specification-type
		// column up to it is blank.
		if(indexOfComment >= 7 && iRecord.substring(5, indexOfComment).trim().length() == 0) // comment line...
			return;
		
		if (CheckCopyOrInclude(iRecord))
			return;
		
		C_specification = Character.toUpperCase(iRecord.charAt(5));
		
		switch (C_specification) {
		
		 // If the Specification Type field is blank or C, 
		// the Function field (positions 7-35) and the Free-form field (position 8-80) contain a F-format or free-format statement.
		 case ' ': 
		 case 'C': 
		 	currentColumn = 7; 
		 	
		 	//SQL begin
		 	if (iRecord.length() >= 15 && (iRecord.substring(6, 15)).equalsIgnoreCase("/EXEC SQL")) {
		 		C_featureState = 'S';
		 		// Column 15 is just past "/EXEC SQL", so an INCLUDE on the same line is still
		 		// scanned.
		 		currentColumn = 15; // if not off, the SQL include may be missed
		 	} else if ((C_featureState == 'S' || C_featureState =='I') && iRecord.length() >= 15 && (iRecord.substring(6, 15)).equalsIgnoreCase("/END-EXEC")) { 
		 		C_featureState = 'U';
		 		currentColumn = 79;
		 		isInComment = false;
		 		isInStringLiteral = false;
		 	}
		 	
		 	
		 	//free format RPG begin
		 	else if (iRecord.length() >= 11 && (iRecord.substring(6, 11)).equalsIgnoreCase("/FREE")) {
		 		isFreeFormatRPG = true;
		 		isStatementBeginning = true; // reset
		 		currentColumn = 79; // skip, use current token to cache sql include
		 	} else if (iRecord.length() >= 15 && (iRecord.substring(6, 15)).equalsIgnoreCase("/END-FREE")) {
		 		isFreeFormatRPG = false;
		 		currentColumn = 79; // default
		 		isInComment = false;
		 		isInStringLiteral = false;
		 		isStatementBeginning = true;
		 	} else if ((C_featureState == 'S' || C_featureState == 'I') && iRecord.charAt(6) == '+') {	// plus continuation
		 			isPlusContinuation = true;
		 	}
		 	
		 	
		 	//SQL include begin in free format RPG
		 	if (isFreeFormatRPG) {
		 		StringTokenizer tokens = new StringTokenizer(iRecord.substring(6));
		 		if (tokens.hasMoreTokens())  {
		 			String first = tokens.nextToken(); // toke 1
		 			if (first.equalsIgnoreCase("EXEC")) { //toke 2 
		 				if (tokens.hasMoreTokens())  {
		 					String second = tokens.nextToken();
		 					if (second.equalsIgnoreCase("SQL")) {
		 						if ( ! isInStringLiteral && ! isInComment) {	// make sure it is in a sql command line, instead inside a c comment
		 							C_featureState = 'S'; 	
		 							currentColumn = iRecord.indexOf(second) + 3; // point to end of 'SQL'
		 						}
		 					}	
		 				}	
		 			} 
		 		}	
		 	} 
			break;		 
		
		 // If the Specification Type field is D, the Keywords field (positions 45-80) contains definition field keywords.
		 case 'D': 
		 	
			// An 'E' at index 21 with "DS" at index 23 marks an external data structure. A name
			// still pending from an earlier one is recorded before it is replaced.
			if (iRecord.length() >= 25 && 
					iRecord.substring(23, 25).equalsIgnoreCase("DS") && 
					iRecord.substring(21, 22).equalsIgnoreCase("e")) {
				if (externalData != null) {
					metaData.addInclude(65, externalData);
					externalData = null;
				}
				externalData  = getExternalFileName(iRecord);
			}
			
		    if(externalData != null) {
				// Keywords start at column 43. A record of 44 characters or fewer gets column 79,
				// and the check below then stops processing it.
				if(iRecord.length() > 44) {
				 currentColumn = 43; 
				} else {
				 currentColumn = 79; 
				}
		    }
			break;		 	 	
		 
		 
		 // If the Specification Type field is H, O, I, or P, 
		 // positions 8-80 contain header, output, input, or procedure specifications.
		 case 'H': 
		 case 'O': 
		 case 'I': 
		 case 'P': 
			// With records capped at 80 characters, column 79 leaves at most the last character to
			// scan.
			currentColumn = 79;			
			break;		 		 
		
		 
		 // If the Specification Type field is F, the Keywords field (positions 36-80) contains file definition keywords.	  
		 case 'F': 
		 	// An 'E' at index 21 marks an externally described file. A name still pending from an
		 	// earlier one is recorded before it is replaced.
		 	if (iRecord.length() >= 22 &&
		 			iRecord.substring(21, 22).equalsIgnoreCase("e")) {
		 		if (externalFile != null) {
		 			metaData.addInclude(64, externalFile);
		 		}
		 		externalFile = getExternalFileName(iRecord);
		 	}
		 	
		    if(externalFile != null) { 
			     if(iRecord.length() > 44) {
				     currentColumn = 43; 
				 } else {
				     currentColumn = 79; 
				 }
		    }
			break;		 		 
			 
		 default:
		
		}
		
		if (currentColumn > iRecord.length()-1) return;
		String newRecord = iRecord.substring(currentColumn).trim();
		
		// Free format takes precedence over SQL states. Keyword scanning happens only while an
		// external file or data structure name is pending.
		if (isFreeFormatRPG) {
			processFreeFormatStatement(iRecord, newRecord);
		} else if (C_featureState == 'S' || C_featureState == 'I') {
			processFixFormatSQLInclude(iRecord, newRecord);
		} else{
		 	if (externalFile == null && externalData == null) return;	 	
		 	processKeywordParameters(iRecord, newRecord);	
		}
	}
		
	

	//Test to see if we should continue scanning.
	protected boolean continueScanning (String iRecord) {
		if (isEnd) 	return false; 
		// "**" in the first two columns stops scanning for every later record until
		// processInitialization.
		if (iRecord.length() >= 2 && (iRecord.substring(0, 2)).equals("**")) {
			isEnd = true;
			return false;
		}
		//If this record is a comment then skip to next record
		if (iRecord.length() >= 7 && iRecord.charAt(6) != '*') {
			return true;
		}
		
    	return false;	    
	}



	
	protected String skipSequenceNumber(String iRecord) {
		// skip the leading 12 characters holding the sequence number
		if (hasSequenceNumber){
			if (iRecord.length() > 12)
				iRecord = iRecord.substring(12);
		}		
		// A 12-character sequence number is removed only from records longer than 12. The result
		// is then capped at 80 characters.
		if (iRecord.length() > 80){
			//For some non fixed format source file, the lines in the source are larger than 80 characters  
			iRecord = iRecord.substring(0, 80);			
		}	
		return iRecord;
	}

	
	private void processKeywordParameters(String iRecord, String newRecord) {
		
		// On a continuation line the leading blanks are dropped so the token continues directly
		// from the previous line.
		if (isPlusContinuation || isEllipsisContinuation) {
			while (newRecord.length() != 0 && (newRecord.startsWith(" ") || newRecord.startsWith("\t")))
				newRecord =  newRecord.substring(1);
		}

		char previousChar = ' ';
		char previousPreviousChar = ' ';
		int charToSkip = 0;
		// isInLiteral, isInParm and currentToken persist between records, so a keyword's
		// parentheses can span lines.
		while ( newRecord != null && ! newRecord.startsWith("\n") && newRecord.length() > 0) {
			char currentChar = newRecord.charAt(0);
			if (!isInLiteral){			
				if (!isInParm) {
					// '(' ends the keyword name. completeKeywordToken then selects state F for
					// EXTDESC or D for EXTNAME.
					if (currentChar == '(') {
						completeKeywordToken(this.currentToken.trim());
						this.currentToken = "";
						isInParm = true;
					} else {
						this.currentToken += currentChar;						
					}					
				} else {
					if (currentChar == ')'){	
						completeParamTokens(this.currentToken.trim()); 
						this.currentToken = "";	
						isInParm = false; 
						
					} else {
						//ibm syntax 
						// -- PSDS(Program Status Data Structure), Parm
						// {extpgm('IBSPRFCR')}
						// {EXTPGM(IDPGM(PD101))}
						
						// iseries syntax example: function continuation in keyword continuation line
						//     D Product...
						//     D                 S             20S 2 inz('Sterling')
						//     D                 S             20S 2 inz('Internal')
						//     D getProduct...
						//     D                 pr                  extpgm('product')
						//     D                                20A   const options(*omit)
						//     D                                 3S 0 const options(*omit)
						//     C                   callp     getProduct (                     +
						//     C                                        Product              :+
						//     C                                        *omit                :+
						//     C                                        *omit                )
						if (newRecord.length() == 1 && previousPreviousChar == '.' && previousChar == '.' && currentChar == '.')
						{
							// Three periods as the last characters mark a continued name. The
							// first two periods were already appended, so they are cut from the
							// token and the third is never added.
							isEllipsisContinuation = true; // this is for iseries, continous 3 periods at the end of a line
							this.currentToken = this.currentToken.substring( 0, this.currentToken.length() - 2);
						}  
						else {
							if (currentChar == '\'') {
								isInLiteral = true;
							}
							this.currentToken += currentChar;				
						}
					}	
				}	 
			} else {	// literal				
				// Inside a literal, a '+' or '-' as the last character marks a continuation and is
				// not added to the token.
				if (newRecord.length() == 1 && currentChar == '+'){
					isPlusContinuation = true;
					isMinusContinuation = false;
				} else if (newRecord.length() == 1 && currentChar == '-'){
					isPlusContinuation = false;
					isMinusContinuation = true;
				} else if (currentChar == '\'') {
					// A doubled quote inside a literal is kept as "''", and charToSkip consumes
					// the second quote. For example, 'O''Brien' stays one literal.
					if (newRecord.length() > 1 && newRecord.charAt(1) == '\''){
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
			newRecord = newRecord.substring(1 + charToSkip);
			charToSkip = 0;	
		}		

	}

	
	private void processFreeFormatStatement(String iRecord, String newRecord) {

		char previousChar = ' ';
		int charToSkip = 0;
		while ( ! newRecord.startsWith("\n") && newRecord.length() > 0) {
			char currentChar = newRecord.charAt(0);
			
			if (!isInStringLiteral) {
				if (!isInComment) {
					
					//special handling here
					if (C_featureState == 'S' || C_featureState == 'I') { 	// cache it
						// The first '/' or '-' of the pair was already appended, so it is cut
						// before the token is completed, and the rest of the line is ignored.
						if (currentChar == '/' && previousChar == '/' || 
							currentChar == '-' && previousChar == '-' ) { 
							completeSQLIncludeTokens(this.currentToken.substring(0, this.currentToken.length() - 1));
							this.currentToken = ""; 	
							break; 
						} else if (currentChar == '*' && previousChar == '/') {
							isInComment = true; // cache the token
							completeSQLIncludeTokens(this.currentToken.substring(0, this.currentToken.length() - 1));
							this.currentToken = ""; 
						} else {
							this.currentToken += currentChar; 	
						} 
					}
					
					
					if (currentChar == '/' && previousChar == '/') // one line comment									
						break;  
				  	if (currentChar == '\'') 
						isInStringLiteral = true; // in string literal						
					// A ';' makes the next token a statement beginning, which is what lets
					// CheckCopyOrInclude accept a directive placed after other code.
					if (currentChar == ';') {
		 				isStatementBeginning = true;
		 				break;	
					}
			  		isStatementBeginning = false;
					
				} else if (currentChar == '/' && previousChar == '*') { 
					isInComment = false;
				}		
			} else {
				if (currentChar == '\'') {
					if (newRecord.length() > 1 && newRecord.charAt(1) == '\''){ // quote in quote
						charToSkip = 1;
						if (C_featureState == 'I')
							this.currentToken += "''"; 
					} else {
						isInStringLiteral = false; 
						// The closing quote is appended, so a quoted include name is recorded with
						// its quotes.
						if (C_featureState == 'I'){
							completeSQLIncludeTokens(this.currentToken+currentChar); 	
							this.currentToken = "";				
						}
					}
				} else {
					if (C_featureState == 'I')
						this.currentToken += currentChar; 
				} 							
			}
			
			previousChar = currentChar;		
			newRecord = newRecord.substring(1 + charToSkip);
			charToSkip = 0;	
		}
		if ((this.currentToken.length() > 0 && C_featureState == 'S') || C_featureState == 'I'){//end of line, do it again
			completeSQLIncludeTokens(this.currentToken); 
			this.currentToken = "";
		}
	}
	
	
	protected void processFixFormatSQLInclude(String iRecord, String newRecord){
	
		char previousChar = ' ';
		while ( ! newRecord.startsWith("\n") && newRecord.length() > 0) {
			char currentChar = newRecord.charAt(0);
			
			if (!isInComment) {
				
				// one line comment
				if (currentChar == '-' && previousChar == '-') { //do it immediately, not cache - sql comment "--"
					// Tokens of 2 characters or fewer are dropped, and so is the partial "-" or
					// "/" they would carry.
					if (this.currentToken.length() > 2) {
						completeSQLIncludeTokens(this.currentToken.substring(0, this.currentToken.length() - 1));
					}
					this.currentToken = ""; 	
					break; 
				} else if (currentChar == '*' && previousChar == '/') { // c comment
					isInComment = true; // cache the token
					if (this.currentToken.length() > 2) {
						completeSQLIncludeTokens(this.currentToken.substring(0, this.currentToken.length() - 1));
					}
					this.currentToken = ""; 
				} else {
					this.currentToken += currentChar; 
				} 
				
			} else{// current in a comment
				
				if (currentChar == '/' && previousChar == '*' ){ 					 		
					isInComment = false;
				}
				
			}
			
			previousChar = currentChar;		
			newRecord = newRecord.substring(1);
		}
		if (this.currentToken.trim().length() > 0){//end of line, do it again
			completeSQLIncludeTokens(this.currentToken); 
			this.currentToken = "";
		}
	}
		
	protected void completeSQLIncludeTokens(String currentToken) {
		completeSQLIncludeTokens(currentToken,  66);
	}

	
	/**
	 * In state S, "INCLUDE name" records the name and returns to U. A bare "INCLUDE" moves to I,
	 * and the next token becomes the name. Any other first word returns to U. In state I, SQLDA is
	 * not recorded.
	 */
	protected void completeSQLIncludeTokens(String currentToken, int typeId) {
		
		StringTokenizer tokens = new StringTokenizer(currentToken, " ;");
		
		if (tokens.hasMoreTokens())  {
			String first = tokens.nextToken();
			if (C_featureState == 'S')  {
				if (first.equalsIgnoreCase("INCLUDE")) {
					C_featureState = 'I';
						if (tokens.hasMoreTokens())  {
							metaData.addInclude(typeId, tokens.nextToken());
							C_featureState = 'U';
						}
				} else {   
				    C_featureState = 'U';              
				}
			} else if (C_featureState == 'I') {
				if (first.equalsIgnoreCase("SQLDA")) {
					// do nothing
				} else {
					metaData.addInclude(typeId, first);
				}
				C_featureState = 'U'; // unknown
			}
		} 
	}
	
	

	private void completeParamTokens(String currentToken) {
		StringTokenizer tokens = new StringTokenizer(currentToken, " :");
		if (tokens.hasMoreTokens())  {
			String first = tokens.nextToken();			
			
			if (C_featureState == 'F') {	
				if(first.startsWith("'") && first.endsWith("'")) {
					first = first.substring(1, (first.length()-1));
					// A quoted value containing a blank is not recorded, and the pending file name
					// stays.
					if (first.indexOf(" ") < 0){ //filter pattern like {extdesc(filename parm2)} in rpg program
						metaData.addInclude(64, first);
						externalFile = null; 
					}
				}				
			} else if (C_featureState == 'D') {
				if(first.startsWith("'") && first.endsWith("'")) {
					first = first.substring(1, (first.length()-1));						
				} else{
					// Unquoted data structure names are upper-cased, while quoted ones keep their
					// case.
					first = first.toUpperCase();
				}
				
				if (first.indexOf(" ") < 0){ //filter pattern like {EXTNAME('QMALDRDI' 'SOMETHING')}
					metaData.addInclude(65, first);
					externalData = null; 
				}	
				
			}
			// Any non-empty parameter returns the state to U, so only the first parameter is used.
			C_featureState = 'U'; // unknown
		}

	}

	private void completeKeywordToken(String currentToken) {
		StringTokenizer tokens = new StringTokenizer(currentToken, " :");
		if (tokens.hasMoreTokens())  {
			String first = tokens.nextToken();
			
			if (externalFile != null && first.equalsIgnoreCase("EXTDESC")){
				C_featureState = 'F';			
			} else if (externalData != null && first.equalsIgnoreCase("EXTNAME")) {
				C_featureState = 'D';
			} else {
				C_featureState  ='U';
			}
		} 
	}


	/**
	 * Pending names not replaced by an EXTDESC or EXTNAME value are recorded with the F and D type
	 * ids.
	 */
	@Override
	public ClassifierMetaData processEndOfFile(int lineCount) {		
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
	

	/**
	 * All scanning state is per file and must be reset here, including the sticky isEnd.
	 */
	@Override
	public void processInitialization() {	
		super.processInitialization();			
		
		processDeallocate();
		
		metaData = new ClassifierMetaData();

		isPlusContinuation = false;
		isMinusContinuation = false;
		isEllipsisContinuation = false;
		C_featureState  ='U';
		currentColumn = 0;
		isEnd = false;
		isInLiteral = false;
		isInParm = false;
		isInComment = false;
		isInStringLiteral = false;
		currentToken = "";
		
		isFreeFormatRPG = false;
		isStatementBeginning = false;
	}	

	
	private boolean CheckCopyOrInclude(String inrec) 
	{ 	
		// examples:
		//    	C/copy libr.lib/file.mbr	             :xxx         
		//      C.copy libr/file.mbr																	
		//      C/include libr/file.mbr			     
		//      C/lib.lib/file.mbr : xxx				 
	    //		C/runtime lib.lib/file.mbr : xxx	     	
		//      D Where                  C        /COPY libr.lib/file.mbr           (?)
		//      C/file.mbr,e	            :xxx
		//		C&lib.lib/file.mbr																
		//		C@lib.lib/file.mbr																
		
		inrec = inrec.substring(6);
		
		StringTokenizer tokens = new StringTokenizer(inrec);
		if (tokens.hasMoreTokens())  {
			
			String first = tokens.nextToken();
		 		 	
			if (  	first.equalsIgnoreCase("/COPY") ||
					first.equalsIgnoreCase("/INCLUDE")
					
				){
								
				// A directive at the start of the text after column 7 always counts. Further along
				// the line it counts only at a statement beginning, outside a string literal and a
				// comment.
				if ( (inrec.startsWith(first) || !inrec.startsWith(first) && !isInStringLiteral && !isInComment && isStatementBeginning) 
					&& tokens.hasMoreTokens()){
					String second = tokens.nextToken();
					
					int indexOfSecondToken = inrec.indexOf(second);
					if (second.endsWith(";")) // end of statement
						second = second.substring(0, second.length() - 1);
					
										
					// The name must follow the directive after exactly one blank: "/COPY" is 5
					// characters, so the name starts at its index plus 6, and "/INCLUDE" at its
					// index plus 9. Anything else is not recorded here.
					if( (first.equalsIgnoreCase("/COPY") && inrec.indexOf(first) == indexOfSecondToken - 6)  	||
							( first.equalsIgnoreCase("/INCLUDE") && inrec.indexOf(first) == indexOfSecondToken - 9)){	
						 	return parsingCopyValue(inrec, second, indexOfSecondToken);
					} else{
						return false;
					}
					
				} else {
					return false;
				}
					
			}
		}
		return false;
	}
	
	
	/**
	 * Records the value of a copy or include directive.
	 * @param second - The value of the token
	 */
	protected boolean parsingCopyValue(String inrec, String second, int indexOfSecondToken){
		
		// 1. second token value is quoted 
		String firstQuote = second.substring(0, 1);
		// For a single-quoted name, the span runs to the last single quote in the record, so a
		// name containing blanks stays whole. Without a closing quote after the start, false is
		// returned.
		if (firstQuote.equals("'")){
			int indexOflastQuote = inrec.lastIndexOf(firstQuote);
			if(indexOflastQuote > indexOfSecondToken){
				String qutoedStr = inrec.substring(indexOfSecondToken, indexOflastQuote + 1);
				addCopyMetadata(qutoedStr);
				return true;
			} else{
				return false;
			}
		}
		else if (firstQuote.equals("\"")){
			
			// For a double-quoted name, each part between '/' or ',' must be a complete "..."
			// string. Otherwise the span up to the last double quote in the record is tried
			// instead.
			StringTokenizer subtokens = new StringTokenizer(second, "/,");
			boolean isValidToken = true;
			while (subtokens.hasMoreTokens()) {
				isValidToken = isValidString(subtokens.nextToken());
				if (!isValidToken) break;
			}
			if (isValidToken){
				addCopyMetadata(second);
				return true;
			} else{
				String qutoedStr = inrec.substring(indexOfSecondToken, inrec.lastIndexOf("\"") + 1);
				if (isValidString(qutoedStr)){
					addCopyMetadata(qutoedStr);
					return true;	
				}else{
					return false; 
				}										
			}		
		}else {
			addCopyMetadata(second);
			return true;
		}
	}
	
	/**
	 * Can be overridden by subclasses
	 * @param metadataStr
	 */
	protected void addCopyMetadata(String metadataStr) {
		metaData.addInclude(63, metadataStr);
	}

	
	private boolean isContinuation() {
        if (! isMinusContinuation && ! isPlusContinuation && ! isEllipsisContinuation)
          	return false;
       	else
          	return true;	
	}
	
	
	/**
	 * The name comes from columns 7-16. Callers check lengths of at least 22, so this substring is
	 * in range. Parameter and continuation state are reset only when a name is found.
	 */
	private String getExternalFileName(String iRecord) {
		String fileName = iRecord.substring(6, 16);
		fileName  = StringUtils.strip(fileName);		
		
		if (fileName.length() > 0){
			isInParm = false; 
	        isInLiteral = false;
	        isPlusContinuation = false; 
	        isMinusContinuation = false; 
	        isEllipsisContinuation = false;
			return fileName.toUpperCase();
		}
			
		return null; 
	}
	

	@Override
	public boolean init() {
		return true;
	}
	
	public void setHasSequenceNumber(boolean hasSequenceNumber) {
		this.hasSequenceNumber = hasSequenceNumber;
	}

	
	/**
	 * The string is valid only when it starts and ends with a double quote and has no other double
	 * quote and no single quote inside. A lone quote fails because lastIndex must be above 0.
	 */
	private boolean isValidString(String str) {
		if (str != null){
			int firstIndex = str.indexOf("\"");
			int lastIndex = str.lastIndexOf("\"");
					
			if (firstIndex == 0 && lastIndex > 0 && lastIndex == str.length() -1){
				// Check if the string starts and ends with the quote, i.e. \"...\" 
				// and contains no other quote in whole string
				
				if (str.substring(1, lastIndex).indexOf("\"") < 0 && 
						str.substring(1, lastIndex).indexOf("'") < 0)
					return true;
			}
		}
		return false;
	}
}
