/*
 * Exercises CheckForRDp against hand-built Installation Manager objects. evaluate() makes an agent
 * that reports at most one installed offering, a set of jobs sharing one array, and a client job
 * used as the evaluation context. The tests expect success when the RDp offering at 7.5 or later
 * is installed or is being installed by another job, and an error with RDP_NOT_FOUND otherwise. No
 * check is expected while prerequisites are being checked or on uninstall.
 */
package com.ibm.teamp.install.prereq.rdp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.SimpleIdentity;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Version;

/**
 * Evaluates CheckForRDp as Installation Manager does: the context is the job
 * being checked, adapting to the agent, the profile and all the jobs run.
 */
class CheckForRDpTest {

	private static final IOffering CLIENT = offering("com.ibm.teamp.client.ibmi", "4.0");

	@Test
	void rdpMustBeInstalledOrBeingInstalled() {
		// With nothing installed and no other jobs, the check fails.
		assertRdpNotFound(evaluate("install", null, false));
		// Installed at exactly 7.5 passes, and 8.0.1 in another job passes too.
		assertTrue(evaluate("install", offering("com.ibm.offering.rdpower", "7.5"), false).isOK());
		assertTrue(evaluate("install", null, false, offering("com.ibm.offering.rdpower", "8.0.1")).isOK());
	}

	@Test
	void rdpOlderThan75IsNotEnough() {
		// 7.4.9 compares below 7.5 even though its last component is larger; an offering with
		// another id is ignored whatever its version.
		assertRdpNotFound(evaluate("modify", offering("com.ibm.offering.rdpower", "7.4.9"), false));
		assertRdpNotFound(evaluate("install", null, false, offering("com.ibm.offering.rdpower", "6.9")));
		assertRdpNotFound(evaluate("install", offering("com.ibm.other", "9.0"), false));
		assertTrue(evaluate("install", offering("com.ibm.offering.rdpower", "10.0"), false).isOK());
	}

	@Test
	void noCheckWhileCheckingPrerequisitesOrUninstalling() {
		assertTrue(evaluate("install", null, true).isOK());
		assertTrue(evaluate("uninstall", null, false).isOK());
	}

	private static void assertRdpNotFound(IStatus status) {
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(Messages.RDP_NOT_FOUND, status.getMessage());
		// The message must name the product and the minimum version 7.5.
		assertTrue(status.getMessage().startsWith("IBM Rational Developer for Power Systems Software 7.5"));
	}

	/**
	 * Evaluates the check for a job of the client in a profile where the agent
	 * finds the installed offering (or none), beside jobs of the other offerings.
	 */
	private static IStatus evaluate(String kind, IOffering installed, boolean checkingPrerequisites, IOffering... otherJobs) {
		IAgent agent = new IAgent() {
			public boolean isCheckingPrerequisites() {
				return checkingPrerequisites;
			}

			public IOffering findInstalledOffering(IProfile profile, SimpleIdentity id) {
				// Returns the offering only when its id matches the one asked for, so an installed
				// offering with another id counts as absent.
				return installed != null && installed.getIdentity().getId().equals(id.getId()) ? installed : null;
			}

			public IFeature[] getInstalledFeatures(IProfile profile, IOffering offering) {
				return new IFeature[0];
			}
		};
		// One slot per other job plus one for the client, which goes last.
		IAgentJob[] jobs = new IAgentJob[otherJobs.length + 1];
		for (int i = 0; i < jobs.length; i++) {
			// Every job holds the same array, so each one sees the entries filled in after it was
			// made.
			jobs[i] = new Job(i < otherJobs.length ? otherJobs[i] : CLIENT, kind, agent, jobs);
		}
		// The evaluated job is a fresh client job, not one of the array's, yet it adapts to the
		// same agent and jobs.
		return new CheckForRDp().evaluate(new Job(CLIENT, kind, agent, jobs));
	}

	private static IOffering offering(String id, String version) {
		return new IOffering() {
			public SimpleIdentity getIdentity() {
				return new SimpleIdentity(id);
			}

			public Version getVersion() {
				return Version.parseVersion(version);
			}

			public String getName() {
				return id;
			}

			public IInformation getInformation() {
				return () -> version;
			}
		};
	}

	private static class Job implements IAgentJob, ISelectionExpression.EvaluationContext, IAdaptable {
		private final IOffering offering;
		private final String kind;
		private final IAgent agent;
		private final IAgentJob[] jobs;

		Job(IOffering offering, String kind, IAgent agent, IAgentJob[] jobs) {
			this.offering = offering;
			this.kind = kind;
			this.agent = agent;
			this.jobs = jobs;
		}

		public <T> T getAdapter(Class<T> type) {
			// type.cast(null) returns null, so any other adapter type yields null.
			return type.cast(type == IAgent.class ? agent : type == IAgentJob[].class ? jobs : null);
		}

		public IOffering getOffering() {
			return offering;
		}

		public boolean isInstall() {
			return kind.equals("install");
		}

		public boolean isModify() {
			return kind.equals("modify");
		}

		public boolean isUninstall() {
			return kind.equals("uninstall");
		}

		/**
		 * No profile is given; the fake agent ignores the profile when it looks up offerings.
		 */
		public IProfile getAssociatedProfile() {
			return null;
		}

		public IFeature[] getFeaturesArray() {
			return new IFeature[0];
		}
	}
}
