// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a resource definition (a library) of the system definitions.
package com.ibm.team.enterprise.systemdefinition.common;

/**
 * A resource definition: a library, by name.
 */
public interface IResourceDefinition {

	String getResourceName();

	/**
	 * @return 0 for a library whose name takes the build's prefix
	 */
	int getUsageType();
}
