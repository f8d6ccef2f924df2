// Stand-in for the Jazz foundation client (not available here): a job that reports its outcome through its job context.
package com.ibm.team.foundation.client.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A job whose work is {@link #runProtected(IProgressMonitor)}: it runs when the
 * context's preconditions hold, a failure becomes the context's status of it,
 * and the final status goes to the context's handleStatus before the job ends.
 */
public abstract class FoundationJob extends Job {

	private final FoundationJobContext fContext;

	public FoundationJob(String name, FoundationJobContext context) {
		super(name);
		fContext = context;
	}

	protected abstract IStatus runProtected(IProgressMonitor monitor) throws Exception;

	protected final IStatus run(IProgressMonitor monitor) {
		IStatus status;
		try {
			status = fContext.checkPreconditions(this, monitor);
			if (status == null || status.getSeverity() < IStatus.ERROR) {
				status = runProtected(monitor);
			}
		} catch (Exception e) {
			status = fContext.createStatus(this, e);
		}
		fContext.handleStatus(this, status);
		return status;
	}
}
