// Stand-in for Rational Team Concert Enterprise Extensions (not available here): tells which version of packaging definition a build uses.
package com.ibm.team.enterprise.packaging.toolkit.util;

import org.apache.tools.ant.Project;

/**
 * The version of the package definition: the property
 * team.package.common.definitionVersion, 3.1 when not set.
 */
public class CheckPackagingVersions {

	public static boolean isDefinitionVersionGreaterThan30(Project project) {
		String version = project.getProperty("team.package.common.definitionVersion"); //$NON-NLS-1$
		return version == null || Double.parseDouble(version) > 3.0;
	}
}
