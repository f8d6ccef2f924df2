// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the base of the macro properties a compile sets for a buildable resource.
package com.ibm.team.enterprise.build.ant.internal.utils;

import com.ibm.team.enterprise.build.ant.IBuildableResource;
import com.ibm.team.enterprise.build.ant.types.resources.BuildableResource;
import com.ibm.team.enterprise.systemdefinition.common.MemberNamePattern;

import java.util.Properties;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.CallTarget;
import org.apache.tools.ant.taskdefs.Property;

/**
 * Runs the language definition of one buildable resource: the target of the
 * build file named after it, given the resource's properties (buildable.uuid,
 * buildable.languageDefinition, buildable.outputType, buildable.component,
 * buildable.project and the platform's input and output properties).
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

	/**
	 * Runs the language definition, unless this is a preview.
	 *
	 * @throws org.apache.tools.ant.BuildException when the language definition fails
	 */
	public void run() {
		BuildableResource resource = (BuildableResource) buildableResource;
		Properties properties = new Properties();
		properties.setProperty("buildable.uuid", resource.getUUID()); //$NON-NLS-1$
		properties.setProperty("buildable.languageDefinition", resource.getLanguageDefinition()); //$NON-NLS-1$
		properties.setProperty("buildable.outputType", String.valueOf(resource.getOutputType())); //$NON-NLS-1$
		properties.setProperty("buildable.component", String.valueOf(resource.getComponentName())); //$NON-NLS-1$
		properties.setProperty("buildable.project", String.valueOf(resource.getProjectName())); //$NON-NLS-1$
		getPlatformDependentAttributes(properties);
		parentTask.log((generatePreviews ? "Preview: " : "Building ") + getMemberName(properties) + " with " + resource.getLanguageDefinition(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Project.MSG_INFO);
		if (generatePreviews) {
			return;
		}
		CallTarget call = new CallTarget();
		call.bindToOwner(parentTask);
		call.init();
		call.setTarget(resource.getLanguageDefinition());
		call.setInheritAll(true);
		call.setInheritRefs(true);
		for (String name : properties.stringPropertyNames()) {
			Property parameter = call.createParam();
			parameter.setName(name);
			parameter.setValue(properties.getProperty(name));
		}
		call.execute();
	}
}
