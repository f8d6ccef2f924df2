/*
 * Holds one parsed command name and, for each keyword, the list of its parameter values in the
 * order added. The parser fills it through addKeywordParm; getKeywordParmList returns null for a
 * keyword that was never seen.
 */
package com.ibm.teamp.classify.cl;

import java.util.ArrayList;
import java.util.HashMap;

public class CLCommand
{
	private String name;
	private HashMap<String, ArrayList<String>> keywordParmMap =
		new HashMap<String, ArrayList<String>>();

	public CLCommand(String name)
	{
		this.name = name;
	}

	public void addKeyword(String keywordName)
	{
		// Replaces any values already stored for this keyword with an empty list.
		keywordParmMap.put(keywordName, new ArrayList<String>());
	}

	public HashMap<String, ArrayList<String>> getKeywordParmMap()
	{
		return keywordParmMap;
	}

	public ArrayList<String> getKeywordParmList(String keywordName)
	{
		return keywordParmMap.get(keywordName);
	}

	public void addKeywordParm(String keywordName, String parm)
	{
		ArrayList<String> parmList = getKeywordParmList(keywordName);
		if (parmList == null)
		{
			parmList = new ArrayList<String>();
		}
		parmList.add(parm);
		keywordParmMap.put(keywordName, parmList);
	}

	public String getName()
	{
		return name;
	}
};
