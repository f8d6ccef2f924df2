// Stand-in for Rational Team Concert Enterprise Extensions (not available here): passes a build's repository credentials on to a task it creates.
package com.ibm.team.enterprise.build.ant.internal.utils;

import java.io.File;

import org.apache.tools.ant.IntrospectionHelper;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Gives a team build task the repository address, user and password file, as
 * its Ant attributes would.
 */
public class AuthenticationUtilities {

	public static void setAuthenticationAttributes(Task task, String repositoryAddress, String userId, File passwordFile) {
		Project project = task.getProject() == null ? new Project() : task.getProject();
		IntrospectionHelper helper = IntrospectionHelper.getHelper(project, task.getClass());
		helper.setAttribute(project, task, "repositoryAddress", repositoryAddress); //$NON-NLS-1$
		helper.setAttribute(project, task, "userId", userId); //$NON-NLS-1$
		if (passwordFile != null) {
			helper.setAttribute(project, task, "passwordFile", passwordFile.getPath()); //$NON-NLS-1$
		}
	}
}
