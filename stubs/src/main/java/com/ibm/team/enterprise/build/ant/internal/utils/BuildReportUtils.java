// Stand-in for Rational Team Concert Enterprise Extensions (not available here): publishes the build report of the dependency build.
package com.ibm.team.enterprise.build.ant.internal.utils;

import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.internal.publishing.ContentPublisher;
import com.ibm.team.enterprise.build.ant.types.resources.FailedBuildableResourceCollection;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Publishes the build report, and a log of the files that failed, to the
 * build result. It logs in with the build's properties repositoryAddress,
 * userId and password or passwordFile.
 */
public class BuildReportUtils {

	public static void publishBuildReport(File report, Project project, String buildResultUUID, boolean preview) throws TeamRepositoryException {
		new ContentPublisher(IBuildResultContribution.ARTIFACT_EXTENDED_CONTRIBUTION_ID, report.getAbsolutePath(),
				preview ? "Build report (preview)" : "Build report", "text/xml", "UTF-8") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						.publish(buildResult(buildResultUUID), BuildStatus.OK, login(project));
	}

	public static void generateFailedBuildReport(Project project, String buildResultUUID) throws TeamRepositoryException {
		try {
			File log = File.createTempFile("failedBuildables", ".log"); //$NON-NLS-1$ //$NON-NLS-2$
			Files.writeString(log.toPath(), FailedBuildableResourceCollection.getInstance().getSize() + " files failed to build: " //$NON-NLS-1$
					+ FailedBuildableResourceCollection.getInstance().getFailedUUIDSet() + "\n"); //$NON-NLS-1$
			new ContentPublisher(IBuildResultContribution.LOG_EXTENDED_CONTRIBUTION_ID, log.getAbsolutePath(), "Failed files", "text/plain", "UTF-8") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.publish(buildResult(buildResultUUID), BuildStatus.ERROR, login(project));
			log.delete();
		} catch (IOException e) {
			throw new BuildException(e);
		}
	}

	private static IBuildResultHandle buildResult(String buildResultUUID) {
		return (IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(buildResultUUID), null);
	}

	private static ITeamRepository login(Project project) throws TeamRepositoryException {
		String passwordFile = project.getProperty("passwordFile"); //$NON-NLS-1$
		return RepositoryLogin.login(project.getProperty("repositoryAddress"), project.getProperty("userId"), //$NON-NLS-1$ //$NON-NLS-2$
				project.getProperty("password"), passwordFile == null ? null : new File(passwordFile)); //$NON-NLS-1$
	}
}
