package com.ibm.teamp.internal.aix.langdef.ui.jobs;

import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Listens to the job of a {@link LongRunningJob}; subclasses override the events they need.
 */
public class LongRunningJobListener extends JobChangeAdapter {
}
