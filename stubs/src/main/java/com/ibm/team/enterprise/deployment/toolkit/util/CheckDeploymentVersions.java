// Stand-in for Rational Team Concert Enterprise Extensions (not available here): tells which version of deployment definition a build uses.
package com.ibm.team.enterprise.deployment.toolkit.util;

import org.apache.tools.ant.Project;

/**
 * The version of the deployment definition: the property
 * team.deploy.common.definitionVersion, 3.1 when not set.
 */
public class CheckDeploymentVersions {

	public static boolean isDefinitionVersionGreaterThan30(Project project) {
		String version = project.getProperty("team.deploy.common.definitionVersion"); //$NON-NLS-1$
		return version == null || Double.parseDouble(version) > 3.0;
	}
}
