/*
 * Holds what a language parser collects about one source member: line counts, the language code
 * and maps of numeric attributes, option strings, include references and map names, which the
 * metadata helper reads and passes on to FileTypeClassification. Each map is created on its first
 * add and stays null until then, so readers must check for null. The nonBefore and nonAfter counts
 * start at -1 as an unset marker that the helper uses to omit those records.
 */
package com.ibm.teamp.classify;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClassifierMetaData
{    
	private Map<Integer, String> attcList;
	private Map<Integer, Integer> attnList;
	private int blankLine;
	private int commentLine;

	private Map<Integer, Set<String>> inclList;  // want to remove duplicates   

	private String languageCd;
	/**
	 * Map set name to the distinct map names found in it.
	 */
	private Map<String, Set<String>> mapSetList;  

	private int nonAfter;
	private int nonBefore;
	private int nonCommentLine;
	private int totalLine;
	
	

	public ClassifierMetaData()
	{
		this.attcList = null;
		this.attnList = null;
		this.blankLine = 0;
		this.commentLine = 0;
		this.inclList = null;
		// Stays UNKN until a parser calls setLanguageCd.
		this.languageCd = "UNKN"; 
		this.mapSetList = null;
		// -1 means not set; AttribOutput skips the record for negative values.
		this.nonAfter = -1;
		this.nonBefore = -1;
		this.nonCommentLine = 0;
		this.totalLine = 0;
	}

	/**
	 * Groups names by include type id; a repeated name under one id collapses in the set, e.g.
	 * adding (3, A) twice leaves {3=[A]}, while the same name under two ids is kept under both.
	 */
	public void addInclude( Integer iAttrTypeId, String iInclName)
	{
		if ( inclList == null)
		{
			inclList =  new HashMap<Integer , Set<String>>();
		}
		if ( !inclList.containsKey(iAttrTypeId) )
		{
			inclList.put(iAttrTypeId, new HashSet<String>());
		}
	    Set<String> set = inclList.get(iAttrTypeId);
	    set.add(iInclName);
	}
	
	public void addMap( String iMapSetName, String iMapName)
	{
		if ( mapSetList == null)
		{
			mapSetList =  new HashMap<String, Set<String>>();
		}
		if ( !mapSetList.containsKey(iMapSetName) )
		{
			mapSetList.put(iMapSetName, new HashSet<String>());
		}
	    Set<String> set = mapSetList.get(iMapSetName);
	    set.add(iMapName);
		
	}
	
	public void addNumValue( Integer iAttrTypeId, Integer iAttrNumValue)
	{
		if ( attnList == null)
		{
			attnList =  new HashMap<Integer , Integer>();
		}
		if ( !attnList.containsKey(iAttrTypeId) )
		{
			attnList.put(iAttrTypeId, iAttrNumValue); // only the first value for an id is kept
		}
		
	}
	/**
	 * Unlike addNumValue, a later call for the same id replaces the earlier string.
	 */
	public void addOptions( Integer iAttrTypeId, String iString)
	{
		if ( attcList == null)
		{
			attcList =  new HashMap<Integer , String>();
		}
		
		attcList.put(iAttrTypeId, iString ); // this is a map insert
		
	}

	/**
	 * The getters hand out the live maps, or null if nothing was added.
	 */
	public Map<Integer, String> getAttcList()
	{
		return attcList;
	}

	public Map<Integer, Integer> getAttnList()
	{
		return attnList;
	}

	public int getBlankLine()
	{
		return blankLine;
	}

	public int getCommentLine()
	{
		return commentLine;
	}
	public  Map<Integer, Set<String>> getInclList()
	{
		return inclList;
	}
	
	public String getLanguageCd()
	{
		return this.languageCd;
	}
	
	public  Map<String, Set<String>> getMapSetList()
	{
		return mapSetList;
	}
	
	public int getNonAfter()
	{
		return nonAfter;
	}
	public int getNonBefore()
	{
		return nonBefore;
	}
	public int getNonCommentLine()
	{
		return nonCommentLine;
	}
	public int getTotalLine()
	{
		return totalLine;
	}

	
	public void incrementCommentLine()
	{
		this.commentLine++;
	}
	
	public void setBlankline(int iSetting)
	{
		this.blankLine = iSetting;
	}
	
	public void setLanguageCd(String iSetting)
	{
		this.languageCd = iSetting;
	}
		
	public void setNonAfter(int iSetting)
	{
		this.nonAfter = iSetting;
	}
	public void setNonBefore(int iSetting)
	{
		this.nonBefore = iSetting;
	}
	public void setNonCommentLine(int iSetting)
	{
		this.nonCommentLine = iSetting;
	}
	
	/**
	 * Counts occurrences: a missing id starts at 0, so the first call stores 1 and the third
	 * stores 3; it also raises a value first set by addNumValue.
	 */
	public void incrementNumValue( Integer iAttrTypeId)
	{
		if ( attnList == null)
		{
			attnList =  new HashMap<Integer , Integer>();
		}
		if ( !attnList.containsKey(iAttrTypeId) )
		{
			attnList.put(iAttrTypeId, 0); //if not in the list set to zero
		}
		
		Integer value = attnList.get(iAttrTypeId);
		value = value + 1;
		attnList.put(iAttrTypeId, value);

	}

	public void setTotalLine(int iSetting)
	{
		this.totalLine = iSetting;
	}
	

}
