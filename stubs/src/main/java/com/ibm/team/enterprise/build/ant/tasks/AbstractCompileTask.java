// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the dependency build's compile task, which compiles each buildable resource.
package com.ibm.team.enterprise.build.ant.tasks;

import com.ibm.team.build.extensions.common.IBuildExtensionsTypeItemI;
import com.ibm.team.enterprise.build.ant.IBuildableResource;
import com.ibm.team.enterprise.build.ant.internal.utils.AbstractMacroExec;
import com.ibm.team.enterprise.build.ant.types.resources.BuildMapLinkCollection;
import com.ibm.team.enterprise.build.ant.types.resources.BuildableResource;
import com.ibm.team.enterprise.build.ant.types.resources.BuildableResourceList;
import com.ibm.team.enterprise.build.ant.types.resources.FailedBuildableResourceCollection;
import com.ibm.team.enterprise.build.common.buildreport.ReturnCodeResource;
import com.ibm.team.enterprise.build.common.buildreport.ReturnCodeResourceCollection;

import java.util.HashSet;
import java.util.ServiceLoader;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ComponentHelper;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Compiles the buildable resources of its nested <code>&lt;buildableList&gt;</code>: for
 * each, the platform's preprocess, then its macro runs the language definition.
 * A resource whose language definition fails is recorded as failed and the
 * next one is built. When created, the task registers the build extensions'
 * type items (named in META-INF/services) as Ant types.
 */
public abstract class AbstractCompileTask extends Task {

	/** The UUIDs of the files built successfully */
	public static Set<String> fileUUIDsBuiltSuccessfully = new HashSet<String>();

	protected boolean preview;

	private BuildableResourceList buildableList;

	protected abstract void initialize();

	protected abstract boolean preprocess(IBuildableResource resource);

	protected abstract AbstractMacroExec getMacroExec(IBuildableResource resource);

	@Override
	public void init() {
		ComponentHelper components = ComponentHelper.getComponentHelper(getProject());
		for (IBuildExtensionsTypeItemI item : ServiceLoader.load(IBuildExtensionsTypeItemI.class, getClass().getClassLoader())) {
			if (components.getDefinition(item.getName()) == null) {
				getProject().addDataTypeDefinition(item.getName(), item.getItemClass());
			}
		}
	}

	public void add(BuildableResourceList list) {
		buildableList = list;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	@Override
	public void execute() {
		if (buildableList == null) {
			throw new BuildException("A <buildableList> is required."); //$NON-NLS-1$
		}
		fileUUIDsBuiltSuccessfully.clear();
		FailedBuildableResourceCollection.getInstance().getFailedUUIDSet().clear();
		ReturnCodeResourceCollection.getInstance().getResources().clear();
		BuildMapLinkCollection.getInstance().getResources().clear();
		BuildableResource.loadGeneratedOutputProperties(getProject()).clear();
		initialize();
		for (BuildableResource resource : buildableList.getResources()) {
			if (!preprocess(resource)) {
				continue;
			}
			int returnCode = 0;
			String message = null;
			try {
				getMacroExec(resource).run();
				fileUUIDsBuiltSuccessfully.add(resource.getUUID());
			} catch (BuildException e) {
				log("Failed to build " + resource.getBuildFile() + ": " + e.getMessage(), Project.MSG_ERR); //$NON-NLS-1$ //$NON-NLS-2$
				FailedBuildableResourceCollection.getInstance().getFailedUUIDSet().add(resource.getUUID());
				returnCode = 8;
				message = e.getMessage();
			}
			ReturnCodeResourceCollection.getInstance().add(resource.getComponentName(), resource.getProjectName(),
					new ReturnCodeResource(resource.getBuildFile(), resource.getLanguageDefinition(), returnCode, message));
		}
	}
}
