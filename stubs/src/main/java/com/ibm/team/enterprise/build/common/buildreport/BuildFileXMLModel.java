// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a file a buildable resource depends on.
package com.ibm.team.enterprise.build.common.buildreport;

/**
 * A file of the buildable list: its build file, build path and input type.
 */
public interface BuildFileXMLModel {

	String getBuildFile();

	String getBuildPath();

	String getInputType();
}
