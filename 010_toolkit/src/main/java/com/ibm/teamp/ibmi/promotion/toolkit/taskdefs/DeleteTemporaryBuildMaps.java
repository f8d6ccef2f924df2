/*
 * Asks the promotion service to delete the temporary build maps described by a promotion info
 * file. It either makes one blocking call or starts a request and polls its status. Project
 * properties choose the mode, an optional repository connection timeout for the blocking mode, and
 * the polling limit.
 */
package com.ibm.teamp.ibmi.promotion.toolkit.taskdefs;

import com.ibm.team.build.ant.task.AbstractTeamBuildTask;
import com.ibm.team.enterprise.build.client.promotion.IPromotionClient;

import java.io.File;
import java.util.List;

import org.apache.tools.ant.Project;
import org.eclipse.core.runtime.Assert;

/**
 * Deletes the temporary build maps that were created during a promotion.
 */
public class DeleteTemporaryBuildMaps extends AbstractTeamBuildTask {

	private File promotionInfoFile;

	protected void doExecute() throws Exception {
		Assert.isNotNull(promotionInfoFile);
		final String content = Util.fileToString(promotionInfoFile, "UTF-8"); //$NON-NLS-1$
		final IPromotionClient promotionClient = (IPromotionClient) getTeamRepository()
				.getClientLibrary(IPromotionClient.class);
		boolean doNotCreateNewThread = Boolean.parseBoolean(getProject().getProperty(
				"team.enterprise.promotion.finalizePromotedBuildMaps.doNotCreateNewThread")); //$NON-NLS-1$
		// Stays -1 unless an override is applied, which tells the finally block whether to restore
		// the old timeout.
		int previousConnectionTimeout = -1;
		if (doNotCreateNewThread) {
			int connectionTimeoutOverride = retrieveConnectionTimeoutOverride();
			if (connectionTimeoutOverride > -1) {
				previousConnectionTimeout = getTeamRepository().getConnectionTimeout();
				getTeamRepository().setConnectionTimeout(connectionTimeoutOverride);
			}
		}
		log("Options:", Project.MSG_VERBOSE); //$NON-NLS-1$
		log("  Donot create new thread=" + doNotCreateNewThread, Project.MSG_VERBOSE); //$NON-NLS-1$
		log("  Repository connection timeout=" + getTeamRepository().getConnectionTimeout(), //$NON-NLS-1$
				Project.MSG_VERBOSE);
		try {
			if (doNotCreateNewThread) {
				promotionClient.deleteTemporaryBuildMaps(content, null);
			} else {
				int result = -1;
				// maxDelay is in seconds and each poll waits 5 seconds, so a value of 60 gives 12
				// polls. A missing or non-numeric value parses to -1, and -1/5 is 0, as is any
				// value under 5, so polling then has no limit.
				int maxLoop = parseInt(getProject().getProperty(
						"team.enterprise.promotion.finalizePromotedBuildMaps.maxDelay")) / 5; //$NON-NLS-1$
				if (maxLoop <= 0) {
					maxLoop = Integer.MAX_VALUE;
				}
				int count = 0;
				String requestId = promotionClient.deleteTemporaryBuildMaps2(content, null);
				// Stops once the status is anything but -1 or the poll count runs out; an
				// interrupted sleep is ignored and polling continues.
				while (result == -1 && count++ < maxLoop) {
					try {
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
					}
					result = promotionClient.getDeletingTemporaryBuildMapsStatus(requestId);
				}
			}
		} finally {
			// Restores the repository timeout even when the delete call throws.
			if (doNotCreateNewThread && previousConnectionTimeout > -1) {
				getTeamRepository().setConnectionTimeout(previousConnectionTimeout);
			}
		}
	}

	public void setPromotionInfoFile(File promotionInfoFile) {
		this.promotionInfoFile = promotionInfoFile;
	}

	protected void collectAntAttributes(List attributes) {
	}

	/**
	 * -1 means no override, both when the property is absent and when it is not an integer.
	 */
	private int retrieveConnectionTimeoutOverride() {
		String value = getProject().getProperty(
				"team.enterprise.promotion.connectionTimeoutOverride"); //$NON-NLS-1$
		if (value != null) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	private int parseInt(String aString) {
		try {
			if (aString == null) {
				return -1;
			}
			return Integer.parseInt(aString);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
