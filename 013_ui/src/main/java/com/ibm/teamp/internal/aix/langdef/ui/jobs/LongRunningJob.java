package com.ibm.teamp.internal.aix.langdef.ui.jobs;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Runs doTheWork in a background Job. The caller learns the outcome only through the listener.
 */
public abstract class LongRunningJob {

	private LongRunningJobListener listener;

	public LongRunningJob(final LongRunningJobListener listener) {
		this.listener = listener;
	}

	/**
	 * Defines what will actually be done.
	 * 
	 * @param progressMonitor
	 * @throws CoreException
	 */
	protected abstract void doTheWork(IProgressMonitor progressMonitor) throws CoreException;

	/**
	 * Schedule the long running job in the background.
	 * 
	 * @param monitor
	 * @throws InterruptedException
	 */
	public void run(IProgressMonitor monitor) throws InterruptedException {

        Job fillJob = new Job(""){ //$NON-NLS-1$

			protected IStatus run(IProgressMonitor progressMonitor) {
				try {
					doTheWork(progressMonitor);
					return  Status.OK_STATUS;
				} catch (Exception e) {
					// Any exception from doTheWork becomes an ERROR result instead of escaping the
					// job. The listener sees it in the done event.
					return new Status(IStatus.ERROR, "", e.getLocalizedMessage(), e); //$NON-NLS-1$
				}
			}

		};

		// The listener is added before schedule, so it cannot miss any of the job's events,
		// including done.
		fillJob.addJobChangeListener(listener);
		fillJob.schedule();

	}
}
