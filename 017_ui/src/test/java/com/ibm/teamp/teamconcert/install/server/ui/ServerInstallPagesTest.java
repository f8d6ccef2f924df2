/*
 * Shows the three server install pages in a real WizardDialog and checks the WAR location page's
 * skip and cleanup rules against fake agent objects. job builds the initialization data as an
 * IAdaptable. It answers IAgent with an agent whose installed features come from
 * installedFeatures. It answers IAgentJob[] with a client job and an enterprise server job of the
 * given kind and features. The fake profile writes to and removes from the data map, where the
 * tests read the stored WAR location. Both collections are instance fields, so each test starts
 * with them empty.
 */
package com.ibm.teamp.teamconcert.install.server.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.SimpleIdentity;
import com.ibm.cic.common.ui.wizards.ISkippableWizardPage.EvalStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Version;

/**
 * Shows the server install pages in a JFace wizard dialog as Installation
 * Manager does, with the agent's jobs as the pages' initialization data.
 */
class ServerInstallPagesTest {

	/**
	 * Feature id whose presence among the server job's chosen features decides whether the WAR
	 * page is shown.
	 */
	private static final String TOMCAT = "com.ibm.team.teamconcert.appserver.tomcat";
	/**
	 * Profile data key under which the WAR page stores its location.
	 */
	private static final String WAR_LOCATION = "user.JazzTeamServer.warLocation";

	/**
	 * Records what the fake profile is given through setData and removeUserData.
	 */
	private final Map<String, String> data = new HashMap<>();
	/**
	 * Feature ids the fake agent reports as already installed.
	 */
	private final List<String> installedFeatures = new ArrayList<>();

	@Test
	void pagesInWizardDialog() {
		// Each run gets its own Display, disposed in finally even when an assertion fails.
		Display display = new Display();
		try {
			WarInstallLocationPage warPage = new WarInstallLocationPage();
			UpdateBackupNotificationPage updatePage = new UpdateBackupNotificationPage();
			UninstallBackupNotificationPage uninstallPage = new UninstallBackupNotificationPage();
			Wizard wizard = new Wizard() {
				public void addPages() {
					for (AbstractServerInstallWizardPage page : new AbstractServerInstallWizardPage[] { warPage, updatePage, uninstallPage }) {
						// Every page gets an install job with Tomcat chosen, so the WAR page is
						// not skipped.
						page.setInitializationData(job("install", TOMCAT));
						addPage(page);
					}
				}

				public boolean performFinish() {
					return true;
				}
			};
			WizardDialog dialog = new WizardDialog(new Shell(display), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			// The first Text under the WAR page holds the location, prefilled as the profile
			// install location plus "/server".
			Text location = (Text) texts(warPage.getControl(), new ArrayList<>(), true).get(0);
			assertEquals("/opt/IBM/JazzTeamServer/server", location.getText());
			assertTrue(warPage.isPageComplete());
			// A whitespace-only location counts as empty, which gives the error and an incomplete
			// page.
			location.setText(" ");
			assertEquals("Enter the folder for the web application.", warPage.getErrorMessage());
			assertFalse(warPage.isPageComplete());
			location.setText("/srv/war");
			assertNull(warPage.getErrorMessage());
			// Leaving the WAR page should have stored the typed location in the profile data.
			dialog.showPage(updatePage);
			assertEquals("/srv/war", data.get(WAR_LOCATION));
			// The update page shows three labels because it names a backup action; the uninstall
			// page below shows only two.
			assertEquals(List.of(updatePage.getNotificationText(), updatePage.getBackupActionText(), "Stop the server before you continue."),
					labels(updatePage));
			dialog.showPage(uninstallPage);
			assertEquals(List.of(uninstallPage.getNotificationText(), uninstallPage.getServerStoppedWarningText()), labels(uninstallPage));
			assertTrue(uninstallPage.getNotificationText().startsWith("Back up the server before you uninstall it"));
			dialog.close();
		} finally {
			display.dispose();
		}
	}

	@Test
	void locationPageOnlyWithTomcat() {
		WarInstallLocationPage page = new WarInstallLocationPage();
		page.setInitializationData(job("install"));
		// Install without Tomcat skips the page, install with Tomcat among other features shows
		// it, and modify without Tomcat skips it.
		assertEquals(EvalStatus.EVAL_STOP, page.evalPageEntry());
		page.setInitializationData(job("install", "other.feature", TOMCAT));
		assertEquals(EvalStatus.EVAL_CONTINUE, page.evalPageEntry());
		page.setInitializationData(job("modify", "other.feature"));
		assertEquals(EvalStatus.EVAL_STOP, page.evalPageEntry());
	}

	@Test
	void locationRemovedOnUninstallOrWhenTomcatStaysInstalled() {
		WarInstallLocationPage page = new WarInstallLocationPage();
		data.put(WAR_LOCATION, "/srv/war");
		// Modify with Tomcat chosen but not installed keeps the stored location. Once Tomcat is
		// reported installed, evaluating again removes it.
		page.setInitializationData(job("modify", TOMCAT));
		assertEquals(EvalStatus.EVAL_CONTINUE, page.evalPageEntry());
		assertEquals("/srv/war", data.get(WAR_LOCATION));
		installedFeatures.add(TOMCAT);
		page.evalPageEntry();
		assertNull(data.get(WAR_LOCATION));
		data.put(WAR_LOCATION, "/srv/war");
		// An uninstall job shows the page and removes the stored location.
		page.setInitializationData(job("uninstall"));
		assertEquals(EvalStatus.EVAL_CONTINUE, page.evalPageEntry());
		assertNull(data.get(WAR_LOCATION));
	}

	/**
	 * Label texts in depth-first order, matching the order the page created them.
	 */
	private static List<String> labels(AbstractBackupNotificationPage page) {
		List<String> labels = new ArrayList<>();
		for (Control label : texts(page.getControl(), new ArrayList<>(), false)) {
			labels.add(((Label) label).getText());
		}
		return labels;
	}

	/**
	 * Walks depth-first, collecting Text controls when fields is true and Label controls
	 * otherwise. Only non-matching Composites are searched further.
	 */
	private static List<Control> texts(Control control, List<Control> found, boolean fields) {
		if (fields ? control instanceof Text : control instanceof Label) {
			found.add(control);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				texts(child, found, fields);
			}
		}
		return found;
	}

	/**
	 * @return the initialization data of a job of the enterprise server (and of a
	 *         client job), the server features chosen being the given ones
	 */
	private IAdaptable job(String kind, String... features) {
		// Fixed install location; setData and removeUserData go straight to the test's data map.
		IProfile profile = new IProfile() {
			public String getInstallLocation() {
				return "/opt/IBM/JazzTeamServer";
			}

			public IOffering[] getInstalledOfferings() {
				return new IOffering[0];
			}

			public void setData(String key, String value) {
				data.put(key, value);
			}

			public void removeUserData(String key) {
				data.remove(key);
			}
		};
		// The client job comes first in the array, so findServerEditionOfferingJob must skip it
		// and match the server by offering id.
		IAgentJob client = new Job(offering("com.ibm.teamp.client.ibmi"), "install", profile);
		IAgentJob server = new Job(offering("com.ibm.teamp.enterprise.server"), kind, profile, features);
		IAgent agent = new IAgent() {
			public boolean isCheckingPrerequisites() {
				return false;
			}

			public IOffering findInstalledOffering(IProfile inProfile, SimpleIdentity id) {
				return null;
			}

			public IFeature[] getInstalledFeatures(IProfile inProfile, IOffering offering) {
				return Job.features(installedFeatures.toArray(new String[0]));
			}
		};
		return new IAdaptable() {
			public <T> T getAdapter(Class<T> type) {
				// Any other adapter type yields null, since type.cast(null) returns null.
				return type.cast(type == IAgent.class ? agent : type == IAgentJob[].class ? new IAgentJob[] { client, server } : null);
			}
		};
	}

	private static IOffering offering(String id) {
		return new IOffering() {
			public SimpleIdentity getIdentity() {
				return new SimpleIdentity(id);
			}

			public Version getVersion() {
				return new Version(4, 0, 0);
			}

			public String getName() {
				return id;
			}

			public IInformation getInformation() {
				return () -> "4.0";
			}
		};
	}

	/**
	 * The kind string is matched exactly, so "install", "modify" and "uninstall" each set one flag
	 * and any other kind sets none.
	 */
	private static class Job implements IAgentJob {
		private final IOffering offering;
		private final String kind;
		private final IProfile profile;
		private final IFeature[] features;

		Job(IOffering offering, String kind, IProfile profile, String... featureIds) {
			this.offering = offering;
			this.kind = kind;
			this.profile = profile;
			this.features = features(featureIds);
		}

		/**
		 * Each feature is a lambda returning its own SimpleIdentity, and the array keeps the order
		 * of ids.
		 */
		static IFeature[] features(String... ids) {
			IFeature[] features = new IFeature[ids.length];
			for (int i = 0; i < ids.length; i++) {
				SimpleIdentity id = new SimpleIdentity(ids[i]);
				features[i] = () -> id;
			}
			return features;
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

		public IProfile getAssociatedProfile() {
			return profile;
		}

		public IFeature[] getFeaturesArray() {
			return features;
		}
	}
}
