// Stand-in for the Jazz build extensions (not available here): a type that a build file can name.
package com.ibm.team.build.extensions.common;

/**
 * Names a type of the build extensions.
 */
public interface IBuildExtensionsTypeItemI {

	String getName();

	Class<?> getItemClass();
}
