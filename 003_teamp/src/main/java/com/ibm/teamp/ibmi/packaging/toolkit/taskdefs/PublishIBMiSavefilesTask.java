/*
 * Publishes each save file in a package directory as an artifact of one build result, using one
 * ArtifactFilePublisherTask per file. A file counts as a save file when its name ends in .SAVF, in
 * any case. doExecute resolves the directory and reads the connection details once. For each file
 * it then picks a publishFile overload: the policy-based one when an authentication policy is set,
 * otherwise one that passes the user id with either a password file or a plain password.
 */
package com.ibm.teamp.ibmi.packaging.toolkit.taskdefs;

import com.ibm.team.build.ant.task.AbstractTeamBuildTask;
import com.ibm.team.build.ant.task.ArtifactFilePublisherTask;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

public class PublishIBMiSavefilesTask extends AbstractTeamBuildTask {
	/**
	 * Package directory to scan; while null, doExecute falls back to the project property
	 * team.package.common.package.dir.
	 */
	private String fPackageDir = null;
	/**
	 * Build result that every published file is attached to; each publishFile overload hands it on
	 * to the publisher.
	 */
	private String fBuildResultUUID = null;

	protected void collectAntAttributes(List antAttributes) {
		antAttributes.add(new AntAttribute("packageDir", fPackageDir, true)); //$NON-NLS-1$
		antAttributes.add(new AntAttribute("buildResultUUID", fBuildResultUUID, true)); //$NON-NLS-1$
	}

	protected void doExecute() throws Exception {
		Project proj = getProject();
		// If the property is also unset, fPackageDir stays null, new File(null) throws
		// NullPointerException, and the generic catch below turns that into a BuildException.
		if(fPackageDir == null) {
			fPackageDir = proj.getProperty("team.package.common.package.dir"); //$NON-NLS-1$
		}

		try {
			File pkgDir = new File(fPackageDir);
			String repositoryAddress = getRepositoryAddress();
			String userId = getUserId();
			// Assumes a password file until getPasswordFile returns null, in which case the plain
			// password is read once before the loop.
			boolean usePasswordFile = true;
			File passwordFile = getPasswordFile();
			String password = null;
			if (passwordFile == null) {
				password = getPassword();
				usePasswordFile = false;
			}
			// listFiles returns null when pkgDir is not a readable directory, and the loop's
			// NullPointerException then surfaces as a BuildException.
			for(File file : pkgDir.listFiles(new SavefileFilter())) {
				// Label is the message template bound to the bare file name, so APP.SAVF yields a
				// label containing APP.SAVF.
				String label = NLS.bind(Messages.PublishIBMiSavefilesTask_PACKAGE_SAVEFILE_LABEL, file.getName());

				// With an authentication policy the publisher takes its credentials from the policy,
				// otherwise the explicit user id and password (file) are passed on.
				if(getAuthenticationPolicy() != null) {
					this.publishFile(file, label);
				}
				else {
					if (usePasswordFile) {
						this.publishFile(file, label, repositoryAddress, fBuildResultUUID, userId, passwordFile);
					} else {
						this.publishFile(file, label, repositoryAddress, fBuildResultUUID, userId, password);
					}
				}
			}
		} catch (BuildException be) {
			// Rethrown unchanged so it is not wrapped a second time by the generic handler below.
			throw be;
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	/**
	 * Publishes with the repository and build result of this task and the credentials that match
	 * the authentication policy.
	 */
	public void publishFile(File file, String label) {
		log(NLS.bind(Messages.PublishIBMiSavefilesTask_SAVEFILE_WILL_BE_PUBLISHED_WITH_LABEL, file.getAbsolutePath(), label), Project.MSG_INFO);

		ArtifactFilePublisherTask jazzPublishTask = new ArtifactFilePublisherTask();
		jazzPublishTask.setFilePath(file);
		jazzPublishTask.setLabel(label);
		jazzPublishTask.setRepositoryAddress(getRepositoryAddress());
		jazzPublishTask.setBuildResultUUID(fBuildResultUUID);

		// Only reached when the policy is non-null, as doExecute checks; UNKNOWN is treated like
		// USERNAME_PASSWORD_POLICY, and the default branch sets no credentials at all.
		switch (getAuthenticationPolicy()) {
			case USERNAME_PASSWORD_POLICY :
			case UNKNOWN :
				jazzPublishTask.setAuthenticationPolicy(AuthenticationPolicy.USERNAME_PASSWORD_POLICY);
				jazzPublishTask.setPasswordFile(getPasswordFile());
				jazzPublishTask.setUserId(getUserId());
				break;
			case CERTIFICATE_FILE_POLICY :
				jazzPublishTask.setAuthenticationPolicy(AuthenticationPolicy.CERTIFICATE_FILE_POLICY);
				jazzPublishTask.setCertificateFile(getCertificateFile());
				jazzPublishTask.setPasswordFile(getPasswordFile());
				break;
			case SMART_CARD_POLICY :
				jazzPublishTask.setAuthenticationPolicy(AuthenticationPolicy.SMART_CARD_POLICY);
				jazzPublishTask.setUserId(getUserId());
				break;
			case KERBEROS_POLICY :
				jazzPublishTask.setAuthenticationPolicy(AuthenticationPolicy.KERBEROS_POLICY);
				jazzPublishTask.setUserId(getUserId());
				break;
			case REGISTRY_POLICY :
				jazzPublishTask.setAuthenticationPolicy(AuthenticationPolicy.REGISTRY_POLICY);
				jazzPublishTask.setRepositoriesFile(getRepositoriesFile());
				break;
			default :
				break;
		}

		jazzPublishTask.execute();
	}

	/**
	 * Explicit-credential form that sends the password as a file; used when no policy is set and a
	 * password file exists.
	 */
	public void publishFile(File file, String label, String repo, String buildResultUUID, String userId, File passwordFile) {
		// Set the properties
		log(NLS.bind(Messages.PublishIBMiSavefilesTask_SAVEFILE_WILL_BE_PUBLISHED_WITH_LABEL, file.getAbsolutePath(), label), Project.MSG_INFO);
		ArtifactFilePublisherTask jazzPublishTask = new ArtifactFilePublisherTask();
		jazzPublishTask.setFilePath(file);
		jazzPublishTask.setLabel(label);
		jazzPublishTask.setRepositoryAddress(repo);
		jazzPublishTask.setUserId(userId);
		jazzPublishTask.setPasswordFile(passwordFile);
		jazzPublishTask.setBuildResultUUID(buildResultUUID);
		jazzPublishTask.execute();
	}

	/**
	 * Same as the password-file form but sends the password text itself.
	 */
	public void publishFile(File file, String label, String repo, String buildResultUUID, String userId, String password) {
		// Set the properties
		log(NLS.bind(Messages.PublishIBMiSavefilesTask_SAVEFILE_WILL_BE_PUBLISHED_WITH_LABEL, file.getAbsolutePath(), label), Project.MSG_INFO);
		ArtifactFilePublisherTask jazzPublishTask = new ArtifactFilePublisherTask();
		jazzPublishTask.setFilePath(file);
		jazzPublishTask.setLabel(label);
		jazzPublishTask.setRepositoryAddress(repo);
		jazzPublishTask.setUserId(userId);
		jazzPublishTask.setPassword(password);
		jazzPublishTask.setBuildResultUUID(buildResultUUID);
		jazzPublishTask.execute();
	}

	public String getPackageDir() {
		return fPackageDir;
	}
	public void setPackageDir(String packageDir) {
		fPackageDir = packageDir;
	}

	public void setBuildResultUUID(String buildResultUUID) {
		fBuildResultUUID = buildResultUUID;
	}

	public String getBuildResultUUID() {
		return fBuildResultUUID;
	}

	/**
	 * Matching uses the uppercased name, so app.savf and App.Savf are accepted; entries are not
	 * checked for being regular files.
	 */
	public class SavefileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			if(file.getName().toUpperCase().endsWith(".SAVF")) { //$NON-NLS-1$
				return true;
			}
			return false;
		}
	}
}
