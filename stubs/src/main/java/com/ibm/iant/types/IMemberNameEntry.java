// Stand-in for the IBM i Ant tasks (not available here): a member name pattern.
package com.ibm.iant.types;

/**
 * A member name pattern (may be generic).
 */
public class IMemberNameEntry {

	String name = "*ALL"; //$NON-NLS-1$

	public void setName(String name) {
		this.name = name;
	}
}
