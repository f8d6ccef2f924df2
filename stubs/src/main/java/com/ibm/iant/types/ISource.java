// Stand-in for the IBM i Ant tasks (not available here): the sources of a timestamp comparison.
package com.ibm.iant.types;

/**
 * The sources of a timestamp comparison: an object set or a member set.
 */
public class ISource extends ITarget {

	public IMemberSet createIMemberSet() {
		IMemberSet memberSet = new IMemberSet();
		resourceSet = memberSet;
		return memberSet;
	}
}
