// Stand-in for the IBM i Ant tasks (not available here): a CL command nested in a task (pre and post commands).
package com.ibm.iant.types;

/**
 * A CL command, given by its command attribute.
 */
public class IBMiRemoteCommand {

	private String command;

	public IBMiRemoteCommand() {
	}

	public IBMiRemoteCommand(String command) {
		this.command = command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}
}
