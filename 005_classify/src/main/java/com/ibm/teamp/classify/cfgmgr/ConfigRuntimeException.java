package com.ibm.teamp.classify.cfgmgr;

/**
 * Thrown when a classifier configuration file cannot be found or read.
 */
public class ConfigRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ConfigRuntimeException(String iMessage)
	{
		super(iMessage);
	}
}
