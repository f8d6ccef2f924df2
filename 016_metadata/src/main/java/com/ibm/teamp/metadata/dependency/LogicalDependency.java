/*
 * Mutable holder for a dependency's name, type, file type code and DD name. It is filled either
 * through the four-argument constructor or through the setters, and read back through the
 * interface getters.
 */
package com.ibm.teamp.metadata.dependency;

/**
 * Implementation of {@link ILogicalDependency}
 * 
 */
public class LogicalDependency implements ILogicalDependency
{
	private String fFileTypeCD;
	private String fName;
	private String fType;
	private String fDDName;

	/**
	 * Leaves every field null until a setter is called, so each getter may return null.
	 */
	public LogicalDependency()
	{

	}
	public LogicalDependency(String name, String type, String fileTypeCd, String ddName)
	{
		fName = name;
		fType = type;
		fFileTypeCD = fileTypeCd;
		fDDName = ddName;
	}

	public void setFileTypeCD(String fileTypeCD)
	{
		fFileTypeCD = fileTypeCD;
	}

	public void setName(String name)
	{
		fName = name;
	}

	public void setType(String type)
	{
		fType = type;
	}

	public void setDDName(String ddName)
	{
		fDDName = ddName;
	}

	public String getFileTypeCD()
	{
		return fFileTypeCD;
	}

	public String getName()
	{
		return fName;
	}

	public String getType()
	{
		return fType;
	}

	public String getDDName()
	{
		return fDDName;
	}
}
