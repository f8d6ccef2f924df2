package com.ibm.teamp.metadata.dependency;

/**
 * A logical dependency represents a dependency within a scanned file to another object (e.g. a CALLEE) 
 * 
 */
public interface ILogicalDependency
{
	/**
	 * Getters only; implementing classes such as LogicalDependency add the setters.
	 */
	public String getName();
	public String getType();
	public String getFileTypeCD();
	public String getDDName();
}
