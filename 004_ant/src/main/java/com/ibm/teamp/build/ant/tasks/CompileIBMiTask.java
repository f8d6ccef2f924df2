/*
 * Compiles IBM i resources through MacroExecIBMi and resets the shared static state in TaskUtils
 * along the way. initialize clears the dependencies, and preprocess records the resource and its
 * input files and clears both introspected objects, so values from an earlier resource are dropped
 * before this one runs.
 */
package com.ibm.teamp.build.ant.tasks;

import com.ibm.team.enterprise.build.ant.IBuildableResource;
import com.ibm.team.enterprise.build.ant.internal.utils.AbstractMacroExec;
import com.ibm.team.enterprise.build.ant.tasks.AbstractCompileTask;
import com.ibm.teamp.build.ant.ibmi.internal.TaskUtils;
import com.ibm.teamp.build.ant.ibmi.utils.MacroExecIBMi;

/**
 * Ant task for compiling IBMi programs 
 */
public class CompileIBMiTask extends AbstractCompileTask {


	/**
	 * Task default constructor
	 */
	public CompileIBMiTask() {
		super();
	}

	
	protected void initialize() {
		TaskUtils.setDependencies(null);
    }
    

	protected boolean preprocess(IBuildableResource res) {
	    TaskUtils.setDependencies(res.getInputFiles()); 

	    TaskUtils.setResource(res);  
	    TaskUtils.setIntrospectedPGM(null);
	    TaskUtils.setIntrospectedSRVPGM(null);
	    return true;
    }
    
    
	protected AbstractMacroExec getMacroExec(IBuildableResource res) {
		return new MacroExecIBMi(this, res, preview);
	}

}
