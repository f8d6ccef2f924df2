// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the base of the macro properties a compile sets for a buildable resource.
package com.ibm.team.enterprise.build.ant.internal.utils;

import com.ibm.team.enterprise.build.ant.IBuildableResource;
import com.ibm.team.enterprise.systemdefinition.common.MemberNamePattern;

import java.util.Properties;

import org.apache.tools.ant.Task;

/**
 * Computes the properties a compile of one buildable resource runs with.
 */
public abstract class AbstractMacroExec {

	protected final Task parentTask;
	protected final IBuildableResource buildableResource;
	protected final boolean generatePreviews;

	public AbstractMacroExec(Task parentTask, IBuildableResource buildableResource, boolean generatePreviews) {
		this.parentTask = parentTask;
		this.buildableResource = buildableResource;
		this.generatePreviews = generatePreviews;
	}

	/**
	 * Adds the properties that depend on the platform.
	 */
	protected abstract void getPlatformDependentAttributes(Properties properties);

	protected abstract MemberNamePattern getMemberNamePattern();

	protected abstract String getMemberName(Properties properties);
}
