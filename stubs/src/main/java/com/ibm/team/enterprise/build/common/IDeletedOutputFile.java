// Stand-in for Rational Team Concert Enterprise Extensions (not available here): an output that a build deleted.
package com.ibm.team.enterprise.build.common;

/**
 * An output of a build that was deleted.
 */
public interface IDeletedOutputFile {

	String getBuildPath();

	String getBuildFile();

	String getOutputType();
}
