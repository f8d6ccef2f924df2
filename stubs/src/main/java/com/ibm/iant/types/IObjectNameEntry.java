// Stand-in for the IBM i Ant tasks (not available here): an object name pattern.
package com.ibm.iant.types;

/**
 * An object name pattern: name, type and attribute (each may be generic).
 */
public class IObjectNameEntry {

	String name = "*ALL"; //$NON-NLS-1$
	String type = "*ALL"; //$NON-NLS-1$
	String attribute = "*"; //$NON-NLS-1$

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setObjectAttribute(String attribute) {
		this.attribute = attribute == null || attribute.isEmpty() ? "*" : attribute; //$NON-NLS-1$
	}
}
