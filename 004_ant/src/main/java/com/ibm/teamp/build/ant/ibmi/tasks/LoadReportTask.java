/*
 * Publishes a build's load log file to a build result and then deletes the file. doExecute builds
 * the log path from the loadDir attribute and the project's buildLabel property. When that file
 * exists, it passes it to publish. publish sets up a LogPublisherTask with this task's project,
 * repository address, credentials and buildResultUUID, and runs it.
 */
package com.ibm.teamp.build.ant.ibmi.tasks;

import com.ibm.team.build.ant.task.AbstractPublisherTask;
import com.ibm.team.build.ant.task.AbstractTeamBuildTask;
import com.ibm.team.build.ant.task.LogPublisherTask;
import com.ibm.team.enterprise.build.ant.internal.utils.AuthenticationUtilities;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.build.ant.internal.messages.Messages;

import java.io.File;
import java.util.List;

public class LoadReportTask extends AbstractTeamBuildTask {
	private static final String UTF_8 = "UTF-8"; //$NON-NLS-1$
	private static final String PLAIN_TEXT = "plain/text"; //$NON-NLS-1$
	private String loadDir;
	private String buildResultUUID;
 
	@SuppressWarnings("unchecked")
	@Override
	protected void collectAntAttributes(List attributes) {
 
	}
 
	@Override
	protected void doExecute() throws Exception {
		// For loadDir "/tmp" and buildLabel "L1" the path is /tmp/load-L1.log; an undefined
		// buildLabel property yields load-null.log, which usually will not exist, so nothing is
		// published.
		File outfile = new File(getLoadDir() + "/load-" //$NON-NLS-1$
			+ getProject().getProperty("buildLabel") + ".log"); //$NON-NLS-1$
		if (outfile.exists()) {
			publish(outfile);
			// The file is deleted only after publish returns; if publishing throws, the exception
			// propagates and the log stays on disk.
			outfile.delete();
		}
	}
	
	public String getLoadDir() {
		return loadDir;
	}

	public void setLoadDir(String loadDir) {
		this.loadDir = loadDir;
	}

	public String getBuildResultUUID() {
		return buildResultUUID;
	}

	public void setBuildResultUUID(String buildResultUUID) {
		this.buildResultUUID = buildResultUUID;
	}
	
	private void publish(File filePath) throws TeamRepositoryException {
		LogPublisherTask logPublisherTask= new LogPublisherTask();
		logPublisherTask.setProject(getProject());
		
		logPublisherTask.setFilePath(filePath);
		// Binding to this task lets the child task report under this task's owning target and
		// location.
		logPublisherTask.bindToOwner(this);
		
		logPublisherTask.setLabel(Messages.LOAD_REPORT);
		logPublisherTask.setCharacterEncoding(UTF_8);
		logPublisherTask.setContentType(PLAIN_TEXT);

		logPublisherTask.setRepositoryAddress(getRepositoryAddress());
		logPublisherTask.setBuildResultUUID(buildResultUUID);
		
		
		// Optional description
		logPublisherTask.setDescription(logPublisherTask.getLabel());
	
    	AuthenticationUtilities.setAuthenticationAttributes(logPublisherTask, getRepositoryAddress(), getUserId(), getPasswordFile());
    	// The published log is always attached with the OK build status, whatever the log
    	// contains.
    	logPublisherTask.setStatus((AbstractPublisherTask.BuildStatusAttribute) AbstractPublisherTask.BuildStatusAttribute.getInstance(AbstractPublisherTask.BuildStatusAttribute.class, "OK")); //$NON-NLS-1$
    	
    	logPublisherTask.perform();
	}

}
