// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a buildable resource and the outputs it generates.
package com.ibm.team.enterprise.build.ant.types.resources;

import java.util.Properties;

import org.apache.tools.ant.Project;

/**
 * A buildable resource of the dependency build.
 */
public class BuildableResource {

	/**
	 * @return the outputs the build generated
	 */
	public static Properties loadGeneratedOutputProperties(Project project) {
		throw new UnsupportedOperationException("Not yet part of the stand-in: the dependency build"); //$NON-NLS-1$
	}
}
