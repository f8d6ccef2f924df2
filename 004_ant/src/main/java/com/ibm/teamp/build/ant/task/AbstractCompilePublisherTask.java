/*
 * Shares repository login and build result lookup among Ant tasks that publish to a build result.
 * Ant fills the connection and build result fields through the setters, and subclasses call
 * getTeamRepository, getBuildResult and getProgressMonitor from their own execute(). Login happens
 * on the first getTeamRepository call, and the same task reuses that repository on later calls.
 */
package com.ibm.teamp.build.ant.task;

import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.enterprise.build.ant.internal.utils.RepositoryLogin;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.io.File;

import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Base of the tasks that publish to a build result: logs in to the repository
 * (repositoryAddress, userId, password or passwordFile) and names the build
 * result (buildResultUUID). Subclasses write their own execute().
 */
public abstract class AbstractCompilePublisherTask extends Task {
	private String repositoryAddress;
	private String userId;
	/**
	 * The password starts empty rather than null, so login gets an empty password when only
	 * passwordFile is given.
	 */
	private String password = ""; //$NON-NLS-1$
	private File passwordFile;
	private String buildResultUUID;
	/**
	 * This field holds the cached login and stays null until a login succeeds.
	 */
	private ITeamRepository teamRepository;

	protected ITeamRepository getTeamRepository() throws TeamRepositoryException {
		// If login throws, the field stays null and the next call tries to log in again.
		if (teamRepository == null) {
			teamRepository = RepositoryLogin.login(repositoryAddress, userId, password, passwordFile);
		}
		return teamRepository;
	}

	protected IBuildResultHandle getBuildResult() {
		// UUID.valueOf parses the buildResultUUID attribute, and each call returns a new handle
		// created with no state.
		return (IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(buildResultUUID), null);
	}

	protected IProgressMonitor getProgressMonitor() {
		// Each call gets a new monitor, and that monitor ignores progress and cancellation.
		return new NullProgressMonitor();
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
}
