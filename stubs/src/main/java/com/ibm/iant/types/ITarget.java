// Stand-in for the IBM i Ant tasks (not available here): the target objects of a timestamp comparison.
package com.ibm.iant.types;

/**
 * The target of a timestamp comparison: an object set.
 */
public class ITarget {

	protected AbstractIResourceSet resourceSet;

	public IObjectSet createIObjectSet() {
		IObjectSet objectSet = new IObjectSet();
		resourceSet = objectSet;
		return objectSet;
	}

	public AbstractIResourceSet getAbstractResourceSet() {
		return resourceSet;
	}
}
