// Stand-in for the IBM i Ant tasks (not available here): the object name patterns of an object set.
package com.ibm.iant.types;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.types.DataType;

/**
 * The name patterns of the objects an object set includes.
 */
public class IObjectPatternSet extends DataType {

	final List<IObjectNameEntry> includes = new ArrayList<IObjectNameEntry>();

	public IObjectNameEntry createInclude() {
		IObjectNameEntry include = new IObjectNameEntry();
		includes.add(include);
		return include;
	}
}
