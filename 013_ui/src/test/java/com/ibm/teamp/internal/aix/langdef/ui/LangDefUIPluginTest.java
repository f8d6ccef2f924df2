/*
 * Checks the AIX node tree and that stopping the plug-in cancels its running jobs. children()
 * collects the nodes a node delivers through fetchDeferredChildren. stopCancelsThePluginsJobs
 * schedules a job that waits for cancellation, stops the plug-in and checks the job's result.
 */
package com.ibm.teamp.internal.aix.langdef.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.enterprise.common.ui.AbstractEnterpriseExtensionsNode;
import com.ibm.teamp.internal.aix.langdef.ui.domain.nodes.AIXNode;
import com.ibm.teamp.internal.aix.langdef.ui.jobs.LangDefJob;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.IElementCollector;
import org.junit.jupiter.api.Test;

/**
 * The AIX domain tree and the plug-in.
 */
class LangDefUIPluginTest extends UiTestBase {

	@Test
	void aixTreeHoldsLanguageDefinitionsWithCommandsAndResourceDefinitions() {
		AIXNode aix = new AIXNode();
		List<AbstractEnterpriseExtensionsNode> children = children(aix);
		// The root has language definitions first and resource definitions second.
		assertEquals("AIX: Language Definitions, Resource Definitions", aix.getLabel() + ": " + children.get(0).getLabel() + ", " + children.get(1).getLabel());
		assertEquals("Commands", children(children.get(0)).get(0).getLabel());
		assertTrue(children.get(0).hasChildren());
		// Only language definitions has children, namely Commands.
		assertFalse(children.get(1).hasChildren());
		assertNotNull(aix.getIcon());
	}

	@Test
	void stopCancelsThePluginsJobs() throws Exception {
		LangDefJob job = new LangDefJob("wait", false) {
			protected IStatus runProtected(IProgressMonitor monitor) throws Exception {
				// The job polls the monitor, so it ends only when cancelled.
				while (!monitor.isCanceled()) {
					Thread.sleep(10);
				}
				return Status.CANCEL_STATUS;
			}
		};
		job.schedule();
		// Waits until the job runs, so stop meets a running job rather than a scheduled one.
		while (job.getState() != Job.RUNNING) {
			Thread.sleep(10);
		}
		LangDefUIPlugin.getDefault().stop(null);
		job.join();
		// The CANCEL_STATUS returned from runProtected shows that the cancellation reached the
		// job.
		assertEquals(IStatus.CANCEL, job.getResult().getSeverity());
	}

	private static List<AbstractEnterpriseExtensionsNode> children(AbstractEnterpriseExtensionsNode node) {
		List<AbstractEnterpriseExtensionsNode> children = new ArrayList<AbstractEnterpriseExtensionsNode>();
		// The list is read right after this call returns, so the children must be added before it
		// returns; only single-element add calls are collected.
		node.fetchDeferredChildren(new IElementCollector() {
			public void add(Object element, IProgressMonitor monitor) {
				children.add((AbstractEnterpriseExtensionsNode) element);
			}

			public void add(Object[] elements, IProgressMonitor monitor) {
			}

			public void done() {
			}
		}, new NullProgressMonitor());
		return children;
	}
}
