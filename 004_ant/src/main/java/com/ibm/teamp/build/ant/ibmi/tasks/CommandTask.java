package com.ibm.teamp.build.ant.ibmi.tasks;

import com.ibm.team.enterprise.build.ant.internal.utils.SimulationUtil;

import org.apache.tools.ant.BuildException;

/**
 * Runs a command on the as400.  Failed commands can be ignored by
 * specifying the 'failonerror' attribute to false (default is false)
 *
 */
public class CommandTask extends AbstractDependencyTask {
    
    private String _command;
    
    public CommandTask() {
    }
    
    /**
     * Executes this Task by running the command on the target system.
	 * 
     * @throws BuildException 
     */
    @Override
    public void execute() throws BuildException 
    {
        // Short circuit the task execution in simulation mode.
        if (SimulationUtil.isSimulationMode())
        {
            // Returns before the command check, so a missing command is not reported in simulation
            // mode.
            return;
        }
 
        //run the command found in the command attribute of the CommandTask  
        if(_command ==null){
        	// Level 0 is Ant's error level. The message is logged before throwing so it appears in
        	// the build log.
        	log("The required 'command' parameter was not provided." , 0);
        	throw new BuildException("The required 'command' parameter was not provided.");
        }
            
        String commandString = _command;
        runCommand(commandString);
        
	}
    
    /**
     * Set the command attribute, which specifies a command to execute on the
     * as400 build host.
     * 
     * @param command to execute on the as400 build host 
     */
    public void setCommandString(String command) {
        this._command = command;
        // Level 2 is Ant's info level.
        log("command --> " + command, 2);
    }
    
}
