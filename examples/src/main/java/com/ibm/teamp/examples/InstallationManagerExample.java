/*
 * Evaluates selection expressions and drives server install wizard pages, using minimal Profile,
 * Agent and Job implementations of the installer interfaces. The argument "checks" runs only the
 * evaluations, "pages" runs only the wizard, and any other value or none runs both. In the checks,
 * a Job serves as the evaluation context and each status is printed as OK or ERROR with its
 * message. In the pages part, a Job is the pages' initialization data. The pages are shown in a
 * non-blocking wizard dialog that skips EVAL_STOP pages; the location field is edited, the dialog
 * steps forward, and finish runs each page's own performFinish.
 */
package com.ibm.teamp.examples;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.SimpleIdentity;
import com.ibm.cic.common.ui.wizards.ISkippableWizardPage;
import com.ibm.teamp.install.prereq.rdp.CheckForRDp;
import com.ibm.teamp.install.prereq.server.share.CheckForInstalledServers;
import com.ibm.teamp.teamconcert.install.server.ui.AbstractServerInstallWizardPage;
import com.ibm.teamp.teamconcert.install.server.ui.UninstallBackupNotificationPage;
import com.ibm.teamp.teamconcert.install.server.ui.UpdateBackupNotificationPage;
import com.ibm.teamp.teamconcert.install.server.ui.WarInstallLocationPage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Version;

/**
 * Plays IBM Installation Manager: evaluates the selection expressions
 * CheckForRDp and CheckForInstalledServers for jobs on a few package groups
 * (profiles) and prints each status; then shows the server install pages in a
 * JFace wizard dialog (a display is needed: run it under Xvfb), enters a
 * location, moves on and prints what each page shows and what the profile keeps.
 *
 * Usage: InstallationManagerExample [checks | pages]
 */
public class InstallationManagerExample {

	private static final String RDP = "com.ibm.offering.rdpower"; //$NON-NLS-1$
	private static final String TOMCAT = "com.ibm.team.teamconcert.appserver.tomcat"; //$NON-NLS-1$
	private static final IOffering CLIENT = offering("com.ibm.teamp.client.ibmi", "Rational Team Concert Client for IBM i", "4.0.0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Its id is one of the server edition ids in AbstractServerInstallWizardPage, so
	 * findServerEditionOfferingJob returns any job carrying this offering, and
	 * getAssociatedProfile returns that job's profile.
	 */
	private static final IOffering SERVER = offering("com.ibm.teamp.enterprise.server", "Rational Team Concert Enterprise Server", "4.0.0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public static void main(String[] args) {
		String what = args.length > 0 ? args[0] : "all"; //$NON-NLS-1$
		if (!what.equals("pages")) { //$NON-NLS-1$
			checks();
		}
		if (!what.equals("checks")) { //$NON-NLS-1$
			pages();
		}
	}

	private static void checks() {
		// The three RDP offerings share one id and differ only in version.
		IOffering rdp71 = offering(RDP, "Rational Developer for Power Systems Software", "7.1.0"); //$NON-NLS-1$ //$NON-NLS-2$
		IOffering rdp75 = offering(RDP, "Rational Developer for Power Systems Software", "7.5.0"); //$NON-NLS-1$ //$NON-NLS-2$
		IOffering rdp80 = offering(RDP, "Rational Developer for Power Systems Software", "8.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
		IOffering express = offering("com.ibm.teamp.express.server", "Rational Team Concert Express Server", "3.0.1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		System.out.println("== CheckForRDp, installing " + CLIENT.getName()); //$NON-NLS-1$
		evaluate("RDp missing", new CheckForRDp(), new Job("install", CLIENT, new Profile("/opt/IBM/SDP"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		evaluate("RDp 7.1 installed", new CheckForRDp(), new Job("install", CLIENT, new Profile("/opt/IBM/SDP", rdp71))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		evaluate("RDp 7.5 installed", new CheckForRDp(), new Job("install", CLIENT, new Profile("/opt/IBM/SDP", rdp75))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Profile empty = new Profile("/opt/IBM/SDP"); //$NON-NLS-1$
		Job withRDp = new Job("install", CLIENT, empty); //$NON-NLS-1$
		// The client job's jobs array adds an 8.0.1 install job on the same empty profile, so the
		// expression can find the offering among the jobs of this run even though the profile has
		// nothing installed.
		withRDp.jobs = new IAgentJob[] { new Job("install", rdp80, empty), withRDp }; //$NON-NLS-1$
		evaluate("RDp 8.0.1 being installed", new CheckForRDp(), withRDp); //$NON-NLS-1$
		Job checking = new Job("install", CLIENT, new Profile("/opt/IBM/SDP")); //$NON-NLS-1$ //$NON-NLS-2$
		// Each Job has its own Agent, so this flag affects only this evaluation.
		checking.agent.checkingPrerequisites = true;
		evaluate("RDp missing, agent checking prerequisites", new CheckForRDp(), checking); //$NON-NLS-1$

		System.out.println("== CheckForInstalledServers, installing " + SERVER.getName()); //$NON-NLS-1$
		evaluate("no server installed", new CheckForInstalledServers(), new Job("install", SERVER, new Profile("/opt/IBM/JazzTeamServer"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		evaluate("express server installed", new CheckForInstalledServers(), new Job("install", SERVER, new Profile("/opt/IBM/JazzTeamServer", express))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Same profile as the previous case, but with the kind "modify": isModify is true and
		// isInstall is false.
		evaluate("express server installed, modify", new CheckForInstalledServers(), new Job("modify", SERVER, new Profile("/opt/IBM/JazzTeamServer", express))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static void evaluate(String label, ISelectionExpression expression, Job context) {
		IStatus status = expression.evaluate(context);
		System.out.println(label + ": " + (status.isOK() ? "OK" : "ERROR " + status.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static void pages() {
		Profile profile = new Profile("/opt/IBM/JazzTeamServer"); //$NON-NLS-1$
		System.out.println("== Wizard pages, installing " + SERVER.getName() + " in " + profile.getInstallLocation()); //$NON-NLS-1$ //$NON-NLS-2$
		WarInstallLocationPage warPage = new WarInstallLocationPage();
		warPage.setInitializationData(new Job("install", SERVER, profile)); //$NON-NLS-1$
		System.out.println("Location page without Tomcat: " + warPage.evalPageEntry()); //$NON-NLS-1$
		// This data carries the TOMCAT feature id, while the data above has an empty feature
		// array. Only this later data reaches the wizard, because addPages copies warPage's
		// current data to each page.
		warPage.setInitializationData(new Job("install", SERVER, profile, TOMCAT)); //$NON-NLS-1$
		System.out.println("Location page with Tomcat: " + warPage.evalPageEntry()); //$NON-NLS-1$
		AbstractServerInstallWizardPage[] pages = { warPage, new UpdateBackupNotificationPage(), new UninstallBackupNotificationPage() };

		Display display = new Display();
		Wizard wizard = new Wizard() {
			public void addPages() {
				for (AbstractServerInstallWizardPage page : pages) {
					page.setInitializationData(warPage.getInitializationData());
					addPage(page);
				}
			}

			// Skips consecutive pages whose evalPageEntry is EVAL_STOP and returns null when all
			// remaining pages are skipped. The cast holds because every page is an
			// AbstractServerInstallWizardPage.
			public IWizardPage getNextPage(IWizardPage page) {
				IWizardPage next = super.getNextPage(page);
				while (next != null && ((ISkippableWizardPage) next).evalPageEntry() == ISkippableWizardPage.EvalStatus.EVAL_STOP) {
					next = super.getNextPage(next);
				}
				return next;
			}

			// Pages finish in array order with a null monitor; the first non-OK status returns
			// false, and the pages after it are not run.
			public boolean performFinish() {
				for (AbstractServerInstallWizardPage page : pages) {
					if (!page.performFinish(null).isOK()) {
						return false;
					}
				}
				return true;
			}
		};
		wizard.setWindowTitle("Install Packages"); //$NON-NLS-1$
		WizardDialog dialog = new WizardDialog(new Shell(display), wizard);
		// Without blocking, open() returns at once, so main can drive the dialog and print what it
		// shows.
		dialog.setBlockOnOpen(false);
		dialog.open();
		show(dialog, warPage);
		// The first Text found depth-first in the page's controls; find returns null if there is
		// none, and the next line would then throw.
		Text location = find(warPage.getControl(), Text.class);
		location.setText(""); //$NON-NLS-1$
		System.out.println("Location emptied: error \"" + warPage.getErrorMessage() + "\", complete " + warPage.isPageComplete()); //$NON-NLS-1$ //$NON-NLS-2$
		location.setText("/srv/jazz/war"); //$NON-NLS-1$
		System.out.println("Location entered: error " + warPage.getErrorMessage() + ", complete " + warPage.isPageComplete()); //$NON-NLS-1$ //$NON-NLS-2$
		// For each later page, the dialog shows whatever page the wizard gives after the previous
		// one, but show prints pages[i] even when a skipped page made those differ.
		for (int i = 1; i < pages.length; i++) {
			dialog.showPage(wizard.getNextPage(pages[i - 1]));
			show(dialog, pages[i]);
		}
		// A TreeMap, so the profile keys print in sorted order.
		System.out.println("Profile data: " + profile.data); //$NON-NLS-1$
		System.out.println("Finish: " + wizard.performFinish()); //$NON-NLS-1$
		dialog.close();

		warPage.setInitializationData(new Job("uninstall", SERVER, profile)); //$NON-NLS-1$
		System.out.println("Uninstall, location page: " + warPage.evalPageEntry() + ", profile data: " + profile.data); //$NON-NLS-1$ //$NON-NLS-2$
		display.dispose();
	}

	/**
	 * Prints the page's title and the texts of its controls.
	 */
	private static void show(WizardDialog dialog, IWizardPage page) {
		// readAndDispatch returns false once the event queue is empty, so this drains pending
		// events without sleeping.
		while (dialog.getShell().getDisplay().readAndDispatch()) {
			// let the dialog lay out the page
		}
		System.out.println("-- Page " + page.getName() + (page.getTitle() == null ? "" : ": " + page.getTitle() + " / " + page.getDescription())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		print(page.getControl());
	}

	private static void print(Control control) {
		// Labels print plain, Text in brackets and Button in angle brackets; other controls give
		// null. An empty Text still prints "[]", because the brackets keep it from being empty.
		String text = control instanceof Label ? ((Label) control).getText()
				: control instanceof Text ? "[" + ((Text) control).getText() + "]" //$NON-NLS-1$ //$NON-NLS-2$
				: control instanceof Button ? "<" + ((Button) control).getText() + ">" : null; //$NON-NLS-1$ //$NON-NLS-2$
		if (text != null && !text.isEmpty()) {
			System.out.println("   " + text); //$NON-NLS-1$
		}
		// Children are printed recursively in their order, so output follows a depth-first
		// pre-order of the control tree.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				print(child);
			}
		}
	}

	/**
	 * Returns the first control of the type in depth-first pre-order, the control itself included,
	 * or null if none is found.
	 */
	private static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Each call makes a new object without equals, so maps keyed by offerings match only this same
	 * instance; parseVersion turns "4.0.0" into major 4, minor 0, micro 0, and throws
	 * IllegalArgumentException on a malformed string.
	 */
	static IOffering offering(String id, String name, String version) {
		return new IOffering() {
			public SimpleIdentity getIdentity() {
				return new SimpleIdentity(id);
			}

			public Version getVersion() {
				return Version.parseVersion(version);
			}

			public String getName() {
				return name;
			}

			public IInformation getInformation() {
				return () -> version;
			}
		};
	}

	/**
	 * A package group: where it is installed, its offerings (with their features) and its data.
	 */
	static class Profile implements IProfile {
		final String location;
		/**
		 * Insertion order is kept, so getInstalledOfferings returns offerings in constructor
		 * order, each with an empty feature array.
		 */
		final Map<IOffering, IFeature[]> installed = new LinkedHashMap<IOffering, IFeature[]>();
		final Map<String, String> data = new TreeMap<String, String>();

		Profile(String location, IOffering... offerings) {
			this.location = location;
			for (IOffering offering : offerings) {
				installed.put(offering, new IFeature[0]);
			}
		}

		public String getInstallLocation() {
			return location;
		}

		public IOffering[] getInstalledOfferings() {
			return installed.keySet().toArray(new IOffering[0]);
		}

		/**
		 * A repeated key overwrites the earlier value.
		 */
		public void setData(String key, String value) {
			data.put(key, value);
		}

		public void removeUserData(String key) {
			data.remove(key);
		}
	}

	/**
	 * The agent: finds what is installed in a profile.
	 */
	static class Agent implements IAgent {
		boolean checkingPrerequisites;

		public boolean isCheckingPrerequisites() {
			return checkingPrerequisites;
		}

		/**
		 * Matches by id string only, ignoring version, and returns the first match in profile
		 * order, or null; rdp71 and rdp75 both match RDP.
		 */
		public IOffering findInstalledOffering(IProfile profile, SimpleIdentity id) {
			for (IOffering offering : profile.getInstalledOfferings()) {
				if (offering.getIdentity().getId().equals(id.getId())) {
					return offering;
				}
			}
			return null;
		}

		public IFeature[] getInstalledFeatures(IProfile profile, IOffering offering) {
			// Only a Profile is accepted, since any other IProfile throws ClassCastException; an
			// offering not stored as this exact instance gives null.
			return ((Profile) profile).installed.get(offering);
		}
	}

	/**
	 * A job of the agent; as the context of an expression and the data of a
	 * page, it adapts to the agent, the profile, itself and all the jobs run.
	 */
	static class Job implements IAgentJob, ISelectionExpression.EvaluationContext, IAdaptable {
		final Agent agent = new Agent();
		final String kind;
		final IOffering offering;
		final Profile profile;
		final IFeature[] features;
		/**
		 * By default only this job runs; the checks part replaces the array to add a second job.
		 */
		IAgentJob[] jobs = { this };

		Job(String kind, IOffering offering, Profile profile, String... featureIds) {
			this.kind = kind;
			this.offering = offering;
			this.profile = profile;
			features = new IFeature[featureIds.length];
			for (int i = 0; i < featureIds.length; i++) {
				SimpleIdentity id = new SimpleIdentity(featureIds[i]);
				// Each feature is a lambda returning its own identity, built once per id.
				features[i] = () -> id;
			}
		}

		public <T> T getAdapter(Class<T> type) {
			// Chosen by exact class; any other type gives null, which type.cast passes through.
			Object adapter = type == IAgent.class ? agent : type == IProfile.class ? profile
					: type == IAgentJob.class ? this : type == IAgentJob[].class ? jobs : null;
			return type.cast(adapter);
		}

		public IOffering getOffering() {
			return offering;
		}

		public boolean isInstall() {
			// Any kind other than the three known ones makes isInstall, isModify and isUninstall
			// all false.
			return kind.equals("install"); //$NON-NLS-1$
		}

		public boolean isModify() {
			return kind.equals("modify"); //$NON-NLS-1$
		}

		public boolean isUninstall() {
			return kind.equals("uninstall"); //$NON-NLS-1$
		}

		public IProfile getAssociatedProfile() {
			return profile;
		}

		public IFeature[] getFeaturesArray() {
			return features;
		}
	}
}
