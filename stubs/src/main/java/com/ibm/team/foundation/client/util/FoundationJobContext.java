// Stand-in for the Jazz foundation client (not available here): the services a foundation job's outcome goes through.
package com.ibm.team.foundation.client.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Checks a job's preconditions, turns its failures into statuses and handles
 * its final status.
 */
public class FoundationJobContext {

	public FoundationJobContext() {
	}

	/**
	 * @param job the job, or null
	 * @return whether the status is an outcome a user can meet in normal work (success or cancel)
	 */
	public boolean isExpectedStatus(Job job, IStatus status) {
		return status.isOK() || status.getSeverity() == IStatus.CANCEL;
	}

	/**
	 * @return null or a status below ERROR when the job may run
	 */
	public IStatus checkPreconditions(Job job, IProgressMonitor monitor) throws Exception {
		return null;
	}

	/**
	 * @return the status of the job's failure
	 */
	public IStatus createStatus(Job job, Exception exception) {
		return new Status(IStatus.ERROR, "com.ibm.team.foundation.client", exception.getMessage(), exception); //$NON-NLS-1$
	}

	/**
	 * Receives the final status of the job, before the job ends.
	 */
	public void handleStatus(Job job, IStatus status) {
	}
}
