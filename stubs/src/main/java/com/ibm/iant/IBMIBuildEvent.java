// Stand-in for the IBM i Ant tasks (not available here): the event sent to command listeners before and after a command runs.
package com.ibm.iant;

import com.ibm.as400.access.AS400;

import org.apache.tools.ant.Project;

/**
 * A command run on an IBM i during a build, for the component and project it builds.
 */
public class IBMIBuildEvent {

	private final String component;
	private final String project;
	private final String command;

	public IBMIBuildEvent(String component, String project, Project antProject, String command, AS400 system) {
		this.component = component;
		this.project = project;
		this.command = command;
	}

	public IBMIBuildEvent(Project antProject, String command, AS400 system) {
		this(null, null, antProject, command, system);
	}
}
