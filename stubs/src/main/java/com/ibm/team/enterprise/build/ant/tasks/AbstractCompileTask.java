// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the dependency build's compile task, which compiles each buildable resource.
package com.ibm.team.enterprise.build.ant.tasks;

import com.ibm.team.enterprise.build.ant.IBuildableResource;
import com.ibm.team.enterprise.build.ant.internal.utils.AbstractMacroExec;

import java.util.HashSet;
import java.util.Set;

import org.apache.tools.ant.Task;

/**
 * Compiles the buildable resources: for each, preprocess, then run its macro.
 */
public abstract class AbstractCompileTask extends Task {

	/** The UUIDs of the files built successfully */
	public static Set<String> fileUUIDsBuiltSuccessfully = new HashSet<String>();

	protected boolean preview;

	protected abstract void initialize();

	protected abstract boolean preprocess(IBuildableResource resource);

	protected abstract AbstractMacroExec getMacroExec(IBuildableResource resource);
}
