// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the dependency build's task that records outputs in build maps.
package com.ibm.team.enterprise.build.ant.tasks;

import com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile;

import org.apache.tools.ant.Task;

/**
 * Records the outputs of the build in the build maps.
 */
public abstract class AbstractBuildMapTask extends Task {

	/**
	 * Adds what the platform knows of the output (bound modules, ...).
	 */
	protected abstract void addIntrospectionInformation(IBuildFile buildFile);
}
