package com.ibm.teamp.classify.cl;

import com.ibm.teamp.classify.ClassifierMetaData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class implementing the ILECL source parser.
 */
public class ILECLRecordParser extends BaseCLRecordParser
{
	static final String KEYWORD_FILE = "FILE";
	static final String COMMAND_DCLF = "DCLF";
	
	/**
	 * Only DCLF is recognized, so every other command is discarded in completeCurrentCommand.
	 */
	protected HashMap<String, String> getCommandNameMap()
	{
		if (commandNameMap == null)
		{
			commandNameMap = new HashMap<String, String>();
			commandNameMap.put(COMMAND_DCLF, COMMAND_DCLF);
		}
		return commandNameMap;
	}
	
	/**
	 * FILE values and positional values, stored as NO_KEYWORD, are kept; values of any other
	 * keyword are dropped.
	 */
	protected HashMap<String, String> getKeywordNameMap()
	{
		if (keywordNameMap == null)
		{
			keywordNameMap = new HashMap<String, String>();
			keywordNameMap.put(KEYWORD_FILE, KEYWORD_FILE);
			keywordNameMap.put(NO_KEYWORD, NO_KEYWORD);
		}
		return keywordNameMap;
	}	

	/**
	 * Process the end of file.
	 */
	@Override
	public ClassifierMetaData processEndOfFile(int lineCount){
		// since this process could be called from the subclass
		// so use createMetaData() method to process the metadata.
		return createMetaData(ICLClassifierConstants.ILECL_EXTERNAL_FILE);
	}
	
	/**
	 * Every FILE value and positional value of each stored command becomes one include of typeid,
	 * with FILE values first. For example, "DCLF FILE(MYLIB/MYF)" adds "MYLIB/MYF". This returns
	 * the metaData created in processInitialization.
	 */
	protected ClassifierMetaData createMetaData(int typeid){
		// Process the command list to create the output metadata.
		for (int i=0; i < commandList.size(); i++)
		{
			CLCommand command = commandList.get(i);
			if (command != null)
			{
				ArrayList<String> parmList = command.getKeywordParmList(KEYWORD_FILE);
				if (parmList != null)
				{
					for (int j=0; j < parmList.size(); j++)
					{
						// Add the dependency with the appropriate type.
						metaData.addInclude(typeid, parmList.get(j));

					}
				}
				
				// add those parms without keyword, but NO_KEYWORD is in the keywordNameMap.
				parmList = command.getKeywordParmList(this.NO_KEYWORD);
				if (parmList != null)
				{
					for (int j=0; j < parmList.size(); j++)
					{
						// Add the dependency with the appropriate type.
						metaData.addInclude(typeid, parmList.get(j));

					}
				}
				
			}
		}
		return metaData;
		
	}
	
}
