// Stand-in for the IBM i Ant tasks (not available here): a CL command of a build process.
package com.ibm.iant.types;

/**
 * A CL command, given by its commandstring attribute.
 */
public class ICommand {

	private String commandString;

	public void setCommandString(String commandString) {
		this.commandString = commandString;
	}

	public String getCommandString() {
		return commandString;
	}
}
