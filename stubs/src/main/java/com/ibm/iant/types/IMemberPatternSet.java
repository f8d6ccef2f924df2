// Stand-in for the IBM i Ant tasks (not available here): the member name patterns of a member set.
package com.ibm.iant.types;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.types.DataType;

/**
 * The name patterns of the members a member set includes.
 */
public class IMemberPatternSet extends DataType {

	final List<IMemberNameEntry> includes = new ArrayList<IMemberNameEntry>();

	public IMemberNameEntry createInclude() {
		IMemberNameEntry include = new IMemberNameEntry();
		includes.add(include);
		return include;
	}
}
