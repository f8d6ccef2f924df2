// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the dependency build's task that records a built file's outputs in a build map.
package com.ibm.team.enterprise.build.ant.tasks;

import com.ibm.team.enterprise.build.ant.IFileSystemUtil;
import com.ibm.team.enterprise.build.ant.internal.utils.RepositoryLogin;
import com.ibm.team.enterprise.build.ant.types.resources.BuildMapLinkCollection;
import com.ibm.team.enterprise.build.ant.types.resources.BuildableResource;
import com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile;
import com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFile;
import com.ibm.team.enterprise.build.common.buildreport.BuildMapLinkResource;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.team.repository.client.internal.ItemStore;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.client.internal.StoredItem;
import com.ibm.team.repository.common.UUID;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Records the outputs of the file being built (properties buildable.uuid,
 * input.membername, output.library.N, output.name.N and buildable.outputType,
 * which the compile task sets) in a build map item of the repository, through
 * the platform's file system util, the class named by the fileSystemUtil
 * attribute, made with the properties team.enterprise.scm.resourcePrefix and
 * team.scm.workspaceUUID. Run it in a language definition's target, after the
 * language definition.
 */
public abstract class AbstractBuildMapTask extends Task {

	private String fileSystemUtil;
	private String repositoryAddress;
	private String userId;
	private String password;
	private File passwordFile;
	private String buildResultUUID;

	/**
	 * Adds what the platform knows of the output (bound modules, ...).
	 */
	protected abstract void addIntrospectionInformation(IBuildFile buildFile);

	public void setFileSystemUtil(String fileSystemUtil) {
		this.fileSystemUtil = fileSystemUtil;
	}

	public void setRepositoryAddress(String repositoryAddress) {
		this.repositoryAddress = repositoryAddress;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPasswordFile(File passwordFile) {
		this.passwordFile = passwordFile;
	}

	public void setBuildResultUUID(String buildResultUUID) {
		this.buildResultUUID = buildResultUUID;
	}

	@Override
	public void execute() {
		Project project = getProject();
		String name = project.getProperty("input.membername"); //$NON-NLS-1$
		String outputType = project.getProperty("buildable.outputType"); //$NON-NLS-1$
		try {
			IFileSystemUtil fileSystem = (IFileSystemUtil) Class.forName(fileSystemUtil).getConstructor(String.class, String.class)
					.newInstance(project.getProperty("team.enterprise.scm.resourcePrefix"), project.getProperty("team.scm.workspaceUUID")); //$NON-NLS-1$ //$NON-NLS-2$
			ItemStore store = ((FileTeamRepository) RepositoryLogin.login(repositoryAddress, userId, password, passwordFile)).store();
			StoredItem buildMap = store.create(ItemTypes.BUILD_MAP);
			List<UUID> outputs = new ArrayList<UUID>();
			for (int i = 1; project.getProperty("output.library." + i) != null; i++) { //$NON-NLS-1$
				IOutputBuildFile output = (IOutputBuildFile) IOutputBuildFile.ITEM_TYPE.createItem();
				String library = project.getProperty("output.library." + i); //$NON-NLS-1$
				output.setBuildFile(project.getProperty("output.name." + i)); //$NON-NLS-1$
				output.setBuildPath(library + "/" + output.getBuildFile() + " OBJTYPE(" + outputType + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				fileSystem.normalize(this, output);
				if (!fileSystem.exists(this, output)) {
					log("The output " + library + "/" + output.getBuildFile() + " " + outputType + " does not exist.", Project.MSG_WARN); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					continue;
				}
				output.setTimestamp(new Timestamp(fileSystem.lastModified(this, output)));
				addIntrospectionInformation(output);
				store.save((StoredItem) output);
				outputs.add(((StoredItem) output).getItemId());
				BuildableResource.loadGeneratedOutputProperties(project).setProperty(project.getProperty("buildable.uuid"), //$NON-NLS-1$
						library + "/" + output.getBuildFile() + " OBJTYPE(" + output.getOutputType() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			buildMap.set("buildResult", buildResultUUID); //$NON-NLS-1$
			buildMap.set("buildable", project.getProperty("buildable.uuid")); //$NON-NLS-1$ //$NON-NLS-2$
			buildMap.set("buildFile", name); //$NON-NLS-1$
			buildMap.setUuids("outputs", outputs); //$NON-NLS-1$
			store.save(buildMap);
			BuildMapLinkCollection.getInstance().add(project.getProperty("buildable.component"), project.getProperty("buildable.project"), //$NON-NLS-1$ //$NON-NLS-2$
					new BuildMapLinkResource(name, "Build map of " + name, buildMap.getItemId().getUuidValue())); //$NON-NLS-1$
		} catch (BuildException e) {
			throw e;
		} catch (Exception e) {
			throw new BuildException("Cannot record the build map of " + name + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
