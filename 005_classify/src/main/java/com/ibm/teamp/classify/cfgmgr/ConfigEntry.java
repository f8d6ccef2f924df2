package com.ibm.teamp.classify.cfgmgr;

/**
 * One key's value in a classifier configuration file.
 */
public class ConfigEntry
{
	private String value;

	public ConfigEntry(String iValue)
	{
		value = iValue;
	}

	public String getValue()
	{
		return value;
	}
}
