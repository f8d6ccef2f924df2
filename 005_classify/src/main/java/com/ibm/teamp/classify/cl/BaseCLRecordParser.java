/*
 * Splits CL source into commands and keeps, for each command whose name is in the command map, the
 * parameter values filed under keywords in the keyword map. processOneRecord runs once per record:
 * it strips sequence numbers and comments, joins records that end in '+' or '-', and passes each
 * finished statement to completeCurrentCommand. completeCurrentCommand finds the command name and
 * splits its parameters into a CLCommand added to commandList. The comment, string-literal and
 * continuation flags are fields, so their state carries across records and between both methods.
 * Both maps start empty here, so a subclass must fill them before anything is kept.
 */
package com.ibm.teamp.classify.cl;

import com.ibm.teamp.classify.ClassifierMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The base class for parsing a CL source.
 */
public class BaseCLRecordParser extends AbstractCLRecordParser
{
	/**
	 * Commands in the order they were found; a subclass reads this list at end of file to build
	 * its metadata.
	 */
	protected ArrayList<CLCommand> commandList = new ArrayList<CLCommand>();
	protected HashMap<String, String> commandNameMap = null;
	protected HashMap<String, String> keywordNameMap = null;
	/**
	 * Keyword name under which positional parameters, those written without KEYWORD(...), are
	 * stored.
	 */
	protected String NO_KEYWORD = "NOKEYWORD";

	protected String currentCommand;
	protected char   previousChar;
	protected char   previousPreviousChar;
	
	/**
	 * Set when the previous record's last non-blank character was '+' or '-', so the next record
	 * is appended to currentCommand instead of ending the statement.
	 */
	private boolean  isPlusContinuation;
	private boolean  isMinusContinuation;
	private boolean  isInComment;
	/**
	 * Shared by both parsing methods, so a literal that is still open stays open across records.
	 */
	private boolean  isInStringLiteral;	

	/*
	 * Default constructor.
	 */
	public BaseCLRecordParser()
	{
	}

	/**
	 * Constructor
	 * @param commandMaps
	 */
	public BaseCLRecordParser(HashMap<String, String> commandMaps)
	{
		commandNameMap = commandMaps;
	}

	public boolean init()
	{
		return true;
	}
	

	public void processInitialization()
	{
		super.processInitialization();
		processDeallocate();
		metaData = new ClassifierMetaData();
		commandList = new ArrayList<CLCommand>();
		// Clearing the maps lets a subclass's lazy getters rebuild their default entries; a map
		// passed to the constructor is dropped here too.
		commandNameMap = null;
		keywordNameMap = null;
		isPlusContinuation = false;
		isMinusContinuation = false;
		currentCommand = "";
	}

	/**
	 * Process a record. This is called for each record in the file.
	 */
	@Override
	protected void processOneRecord(int iRecordCount,
						String iRecord,
						String iBaseLanguage)
	{
		iRecord = skipSequenceNumber(iRecord);

		// Only a comment that opens the record right after the sequence number is caught here,
		// before trimming; comments later in the record are caught in the loop below.
		if (iRecord.startsWith("/*"))
		{
			isInComment = true;
			iRecord = iRecord.substring(2);
		}

		int charToSkip = 0;
		String currentToken = "";
		iRecord = iRecord.trim();
		boolean addCurrentChar = false;
		while (!iRecord.startsWith("\n") && iRecord.length() > 0)
		{
			char currentChar = iRecord.charAt(0);
			if (!isInStringLiteral)
			{		
				if (!isInComment)
				{
					if (iRecord.startsWith(" /*") || iRecord.startsWith("/* ") || iRecord.startsWith("/**"))
					{
						isInComment = true;
						charToSkip = 2;
						if (currentChar == ' ')
						{
							addCurrentChar = true;
						}
						else
						{
							addCurrentChar = false;
						}
					}
					else
					{
						addCurrentChar = true;
					}
					if (currentChar == '\'')
					{
						isInStringLiteral = true;
						addCurrentChar = true;
					}
				}
				else
				{
					addCurrentChar = false;
					if (iRecord.startsWith("*/"))
					{
						isInComment = false;
						charToSkip = 1;
					}
				}
			}
			else  //  isInStringLiteral is true
			{
				if (currentChar == '\'')
				{
					// A doubled quote is an escaped quote, so both characters are kept and the
					// literal stays open.
					if (iRecord.startsWith("''"))
					{
						charToSkip = 1;
						currentToken += "''";
						addCurrentChar = false;
					}
					else
					{
						isInStringLiteral = false;
						addCurrentChar = true;
					}
				}
				else
				{
					addCurrentChar = true;
				}
			}

			// Drops blanks that come before the first kept character, for example after a leading
			// comment, unless the previous record ended in '-'.
			if (currentToken.length() == 0 && currentChar == ' ' && !isMinusContinuation)
			{
				addCurrentChar = false;
			}
			// The record is trimmed, so this is its last non-blank character. For example, "DCLF
			// FILE(LIB/F) +" leaves "DCLF FILE(LIB/F) " pending, and a following "RCDFMT(*ALL)"
			// ends in ')', which clears the flag.
			if (iRecord.length() == 1)
			{
				if (currentChar == '+')
				{
					isPlusContinuation = true;
					addCurrentChar = false;
				}
				else if (currentChar == '-') 
				{
					isMinusContinuation = true;
					addCurrentChar = false;
				}
				else
				{
					isPlusContinuation = false;
					isMinusContinuation = false;
				}
			}

			if (addCurrentChar)
			{
				currentToken += currentChar;
			}
			
			iRecord = iRecord.substring(1 + charToSkip);
			charToSkip = 0;
		}

		currentCommand += currentToken;

		// An empty record changes no flags, so text that is still pending stays pending.
		if (currentCommand.length() > 0 && !isMinusContinuation && !isPlusContinuation)
		{
			completeCurrentCommand(currentCommand);
			currentCommand = "";
		}
	}

	protected void completeCurrentCommand(String currentCommand)
	{
		if (currentCommand.startsWith("//"))
		{
			currentCommand = currentCommand.substring(2);
		}
	
		// Takes the first token, or the token after a leading "?" when at least two more follow.
		// It then strips label and library prefixes: "LBL:DCLF", "QSYS/DCLF" and "LBL:QSYS/DCLF"
		// all give "DCLF". A token with four or more pieces is kept whole.
		String command = null;
		StringTokenizer stokens = new StringTokenizer(currentCommand);
		if (stokens.hasMoreTokens())
		{
			command = stokens.nextToken();
	
			if (command.equals("?") && stokens.countTokens() >= 2)
			{
				command = stokens.nextToken();
			}
	
			StringTokenizer commandTokens = new StringTokenizer(command, ":/");
	
			if (commandTokens.countTokens() == 1)
			{
				command = commandTokens.nextToken();
			}
			else if (commandTokens.countTokens() == 2)
			{
				commandTokens.nextToken();
				command = commandTokens.nextToken();
			}
			else if (commandTokens.countTokens() == 3)
			{
				commandTokens.nextToken();
				commandTokens.nextToken();
				command = commandTokens.nextToken();
			}
		}
	
		// A blank statement leaves command null, which matches no entry, so it is skipped like any
		// unknown command.
		if (getCommandNameMap().get(command) != null)
		{
			CLCommand newCommand = new CLCommand(command);
	
			int charToSkip = 0;
			String currentToken = "";
			String keywordName = "";
			boolean addCurrentChar = false;
			boolean isQuotedObject = false;
			currentCommand = currentCommand.substring(currentCommand.indexOf(command) + command.length());
			// A blank or ')' files the pending value under the current keyword, and '(' turns the
			// pending text into the keyword. The keyword is not reset after ')'. For example, "
			// FILE(MYLIB/MYFILE)" files "MYLIB/MYFILE" under FILE, while "DCLF MYFILE" files
			// "MYFILE" under NO_KEYWORD.
			while (currentCommand.length() > 0)
			{
				char currentChar = currentCommand.charAt(0);
				if (!isInStringLiteral)
				{
					if (!isQuotedObject)
					{									
						if (currentChar == ' ' || currentChar == ')')
						{
							if (currentToken.length() > 0)
							{
								completeParm(newCommand, keywordName, currentToken);
								currentToken = "";
							}
							addCurrentChar = false;
						}
						else if (currentChar == '(')
						{
							keywordName = currentToken;
							currentToken = "";
							addCurrentChar = false;
						}
						else
						{					
							addCurrentChar = true;
							// Inside double quotes, blanks and parentheses are kept as part of the
							// value.
							if (currentChar == '\"')
							{
								isQuotedObject = true;
							}
						}
					}
					else //isQuotedObject
					{
						addCurrentChar = true;
						if (currentChar =='\"')
						{
							isQuotedObject = false;
						}
					}
					if (currentChar == '\'')
					{
						isInStringLiteral = true;						
						addCurrentChar = true;
					}				
				}
				else  //  isInStringLiteral is true
				{
					if (currentChar == '\'')
					{
						if (currentCommand.startsWith("''"))
						{
							charToSkip = 1;
							currentToken += "''";
							addCurrentChar = false;
						}
						else
						{
							isInStringLiteral = false;
							addCurrentChar = true;
						}
					}
					else
					{
						addCurrentChar = true;
					}
				}
				if (addCurrentChar)
				{
					currentToken += currentChar;
				}
				currentCommand = currentCommand.substring(1 + charToSkip);
				charToSkip = 0;
			}
			if (currentToken.length() > 0)
			{
				completeParm(newCommand, keywordName, currentToken);
			}
			commandList.add(newCommand);
		}	
	}


	/**
	 * A blank keyword becomes NO_KEYWORD. A value is kept only if its keyword is in the keyword
	 * map, so the base parser, whose map is empty, keeps nothing.
	 */
	private void completeParm(CLCommand command, String keywordName, String parm)
	{
		if (command != null)
		{
			if (keywordName == null || keywordName.length() == 0)
			{
				keywordName = this.NO_KEYWORD;
			}
			if (getKeywordNameMap().containsKey(keywordName))
			{
				command.addKeywordParm(keywordName, parm);				
			}
		}
	}

	protected String skipSequenceNumber(String iRecord)
	{
		// A record of 12 or fewer characters is kept whole even when sequence numbers are on.
		if (hasSequenceNumber && iRecord.length() > 12)
			return iRecord.substring(12);
		else
			return iRecord;
	}

	/**
	 * Process the end of the file. This routine is called after all records have
	 * been read from the input file.
	 */
	public ClassifierMetaData processEndOfFile(int lineCount)
	{
		return null;
	}

	protected ArrayList<CLCommand> getCommandList()
	{
		return commandList;
	}

	protected HashMap<String, String> getCommandNameMap()
	{
		if (commandNameMap == null)
		{
			commandNameMap = new HashMap<String, String>();
		}
		return commandNameMap;
	}

	protected HashMap<String, String> getKeywordNameMap()
	{
		if (keywordNameMap == null)
		{
			keywordNameMap = new HashMap<String, String>();
		}
		return keywordNameMap;
	}

}
