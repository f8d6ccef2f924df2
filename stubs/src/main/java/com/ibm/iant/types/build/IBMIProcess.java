// Stand-in for the IBM i Ant tasks (not available here): the commands a translator runs in one state of its output.
package com.ibm.iant.types.build;

import com.ibm.iant.types.ICommand;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands to run when the output object is in a state: *ABSENT (it does
 * not exist) or *OUTOFDATE (it is older than its inputs). An *ABSENT process
 * that inherits runs the *OUTOFDATE commands instead.
 */
public class IBMIProcess {

	private String state = "*ABSENT"; //$NON-NLS-1$
	private boolean inherits;
	private final List<ICommand> commands = new ArrayList<ICommand>();

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state.trim().toUpperCase();
	}

	public boolean isInherits() {
		return inherits;
	}

	public void setInherits(boolean inherits) {
		this.inherits = inherits;
	}

	public ICommand createCommand() {
		ICommand command = new ICommand();
		commands.add(command);
		return command;
	}

	public List<ICommand> getCommands() {
		return commands;
	}
}
