// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the base of a platform's file system for the dependency build.
package com.ibm.team.enterprise.build.ant;

/**
 * The base of a platform's file system, for a build of a workspace.
 */
public abstract class AbstractFileSystemUtil implements IFileSystemUtil {

	public AbstractFileSystemUtil() {
	}

	public AbstractFileSystemUtil(String prefix, String workspaceUuid) {
	}
}
