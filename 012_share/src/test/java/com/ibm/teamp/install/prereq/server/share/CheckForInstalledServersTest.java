/*
 * Exercises CheckForInstalledServers with a job for the enterprise server, an agent, and a profile
 * holding the offerings each test lists. The check is expected to fail when another server edition
 * is installed in the same profile during an install, naming both editions in the message. It is
 * expected to pass with no offerings or unrelated ones, for a modify job, or while prerequisites
 * are being checked.
 */
package com.ibm.teamp.install.prereq.server.share;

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
 * Evaluates CheckForInstalledServers as Installation Manager does: the context
 * adapts to the job installing a server and to the agent.
 */
class CheckForInstalledServersTest {

	/**
	 * The name and the version both show up in the expected message, as "Enterprise Server 4.0".
	 */
	private static final IOffering ENTERPRISE = offering("com.ibm.teamp.enterprise.server", "Enterprise Server");

	@Test
	void anotherServerEditionInProfileIsAnError() {
		IStatus status = evaluate(true, false, offering("com.ibm.teamp.express.server", "Express Server"));
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("Enterprise Server 4.0 cannot be installed in this package group because Express Server 4.0 is installed in it."
				+ " Install Enterprise Server 4.0 in another package group, or uninstall Express Server 4.0 first.", status.getMessage());
		// The standard edition is rejected the same way.
		assertEquals(IStatus.ERROR, evaluate(true, false, offering("com.ibm.teamp.standard.server", "Standard Server")).getSeverity());
	}

	@Test
	void otherOfferingsAndOtherJobsPass() {
		// An empty profile passes.
		assertTrue(evaluate(true, false).isOK());
		assertTrue(evaluate(true, false, offering("com.ibm.teamp.client.ibmi", "Client")).isOK());
		// A modify job is not checked, even with the express server installed.
		assertTrue(evaluate(false, false, offering("com.ibm.teamp.express.server", "Express Server")).isOK());
		// No check runs while the agent is checking prerequisites.
		assertTrue(evaluate(true, true, offering("com.ibm.teamp.express.server", "Express Server")).isOK());
	}

	/**
	 * Evaluates the check for a job (install, else modify) of the enterprise server
	 * in a profile holding the installed offerings.
	 */
	private static IStatus evaluate(boolean install, boolean checkingPrerequisites, IOffering... installed) {
		IProfile profile = new IProfile() {
			public String getInstallLocation() {
				return "/opt/IBM/JazzTeamServer";
			}

			// Returns the array as given, which is empty when no offerings are passed.
			public IOffering[] getInstalledOfferings() {
				return installed;
			}

			public void setData(String key, String value) {
			}

			public void removeUserData(String key) {
			}
		};
		IAgentJob job = new IAgentJob() {
			public IOffering getOffering() {
				return ENTERPRISE;
			}

			public boolean isInstall() {
				return install;
			}

			public boolean isModify() {
				// A job that is not an install is a modify.
				return !install;
			}

			public boolean isUninstall() {
				return false;
			}

			public IProfile getAssociatedProfile() {
				return profile;
			}

			public IFeature[] getFeaturesArray() {
				return new IFeature[0];
			}
		};
		IAgent agent = new IAgent() {
			public boolean isCheckingPrerequisites() {
				return checkingPrerequisites;
			}

			public IOffering findInstalledOffering(IProfile inProfile, SimpleIdentity id) {
				// The agent finds nothing installed, so any installed edition the check sees comes
				// from the job's profile.
				return null;
			}

			public IFeature[] getInstalledFeatures(IProfile inProfile, IOffering offering) {
				return new IFeature[0];
			}
		};
		// The context adapts only to the job and the agent; any other type yields null.
		class Context implements ISelectionExpression.EvaluationContext, IAdaptable {
			public <T> T getAdapter(Class<T> type) {
				return type.cast(type == IAgentJob.class ? job : type == IAgent.class ? agent : null);
			}
		}
		return new CheckForInstalledServers().evaluate(new Context());
	}

	private static IOffering offering(String id, String name) {
		return new IOffering() {
			public SimpleIdentity getIdentity() {
				return new SimpleIdentity(id);
			}

			public Version getVersion() {
				// Every offering reports 4.0.0 and the information "4.0".
				return new Version(4, 0, 0);
			}

			public String getName() {
				return name;
			}

			public IInformation getInformation() {
				return () -> "4.0";
			}
		};
	}
}
