// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the file a build uses for a logical dependency.
package com.ibm.team.enterprise.dependencyset.common;

/**
 * A physical dependency: the build file and build path a logical dependency
 * resolves to, with the resource definition it was found in.
 */
public interface IPhysicalDependency {

	/**
	 * @return the UUID of the resource definition (library) the file is in, or null
	 */
	String getResourceDefinitionID();

	void setBuildFile(String buildFile);

	void setType(String type);

	void setBuildPath(String buildPath);
}
