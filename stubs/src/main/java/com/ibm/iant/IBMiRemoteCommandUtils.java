// Stand-in for the IBM i Ant tasks (not available here): runs lists of CL commands for a task.
package com.ibm.iant;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.iant.types.IBMiRemoteCommand;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Runs CL commands one after the other, logging each with its messages.
 */
public class IBMiRemoteCommandUtils {

	/**
	 * @return true when every command completed
	 */
	public static boolean executeIBMiRemoteCommands(Vector<IBMiRemoteCommand> commands, String label, Task task, AS400 system,
			boolean failOnError) {
		Vector<String> strings = new Vector<String>();
		for (IBMiRemoteCommand command : commands) {
			strings.add(command.getCommand());
		}
		return executeRemoteCommands(strings, label, task, system, failOnError);
	}

	/**
	 * @param failOnError whether a failing command fails the build
	 * @return true when every command completed
	 */
	public static boolean executeRemoteCommands(Vector<String> commands, String label, Task task, AS400 system, boolean failOnError) {
		boolean all = true;
		for (String command : commands) {
			CommandCall call = new CommandCall(system);
			boolean completed = call.run(command);
			task.log(label + (completed ? " " : " FAILED ") + command, completed ? Project.MSG_INFO : Project.MSG_ERR); //$NON-NLS-1$ //$NON-NLS-2$
			for (AS400Message message : call.getMessageList()) {
				task.log("  " + message, completed ? Project.MSG_VERBOSE : Project.MSG_ERR); //$NON-NLS-1$
			}
			if (!completed && failOnError) {
				throw new BuildException("Failed to run command: " + command); //$NON-NLS-1$
			}
			all &= completed;
		}
		return all;
	}
}
