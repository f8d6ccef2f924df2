// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a file of a build map.
package com.ibm.team.enterprise.build.buildmap.common.model;

/**
 * A file of a build map: its build path (LIB/FILE or LIB) and build file (member or object name).
 */
public interface IBuildFile {

	String getBuildPath();

	void setBuildPath(String buildPath);

	String getBuildFile();

	void setBuildFile(String buildFile);
}
