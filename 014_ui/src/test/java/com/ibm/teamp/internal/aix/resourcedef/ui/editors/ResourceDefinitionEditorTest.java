/*
 * Runs the resource definition editor, its selection dialog and the plug-in on a
 * FileTeamRepository in a JUnit temporary folder. The test builds its own display, repository and
 * settle loop. repository writes a project area named "AIX Project" into the folder before logging
 * in. settle pumps events until jobs and the event queue have stayed quiet for ten rounds in a
 * row. The editor test saves through the site's page and reads the properties file written under
 * DataSetDefinition. The dialog test expects one project-area root with the saved definition
 * beneath it.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.enterprise.systemdefinition.client.ISystemDefinitionClient;
import com.ibm.team.enterprise.systemdefinition.common.model.IDataSetDefinition;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.client.internal.StoredItem;
import com.ibm.team.ui.editor.ShellWorkbench;
import com.ibm.teamp.internal.aix.resourcedef.ui.IResourceDefUIConstants;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;
import com.ibm.teamp.internal.aix.resourcedef.ui.actions.NewResourceDefinitionAction;
import com.ibm.teamp.internal.aix.resourcedef.ui.dialogs.ResourceDefinitionSelectionDialog;
import com.ibm.teamp.internal.aix.resourcedef.ui.jobs.ResourceDefJob;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The resource definition editor, its selection dialog and the plug-in, on a repository folder.
 */
class ResourceDefinitionEditorTest {

	/**
	 * JUnit gives each test a new empty folder, so every repository starts with only the project
	 * area that repository() writes.
	 */
	@TempDir
	File folder;

	private final Display display = Display.getDefault();

	static {
		// Constructed once when the class loads, before any test runs. The plug-in test later
		// reaches it through getDefault.
		new ResourceDefUIPlugin();
	}

	@AfterEach
	void closeShells() {
		// Disposes every shell still open after a test, editor and dialog shells included, so the
		// next test's shell search starts clean.
		Arrays.stream(display.getShells()).forEach(Shell::dispose);
	}

	@Test
	void newDefinitionIsValidatedSavedAndRefreshed() throws Exception {
		IWorkbenchPartSite site = ShellWorkbench.createSite(new Shell(display), projectArea(repository()),
				Map.of(IResourceDefUIConstants.ID_AIX_RESOURCE_DEFINITION_EDITOR, ResourceDefinitionEditor::new));
		NewResourceDefinitionAction action = new NewResourceDefinitionAction();
		action.setPartSite(site);
		action.runWithEvent(null);
		// The opened editor is taken as the data of the first shell whose data is not null.
		ResourceDefinitionEditor editor = (ResourceDefinitionEditor) Arrays.stream(display.getShells()).filter(shell -> shell.getData() != null)
				.findFirst().get().getData();
		GeneralResourceDefinitionEditorPage page = (GeneralResourceDefinitionEditorPage) editor.getPages()[0];

		// Saving without an id should report that the id must not be empty. Nothing is written, so
		// the DataSetDefinition folder does not exist yet.
		site.getPage().saveEditor(editor, false);
		settle();
		assertEquals(ResourceDefinitionEditorMessages.ResourceDefinitionEditor_ID_MUST_NOT_BE_EMPTY,
				editor.getHeaderForm().getForm().getForm().getChildrenMessages()[0].getMessage());
		assertFalse(new File(folder, "DataSetDefinition").exists());

		editor.fResourceDefinitionIdText.setText("AIX.OBJ");
		assertTrue(editor.isDirty());
		page.fDescriptionText.setText("Objects");
		// Setting a radio button programmatically neither fires events nor clears its siblings. So
		// both buttons are set by hand and handleUsageUpdate is called, which disables the storage
		// class for the existing usage.
		page.fProjectRadioButton.setSelection(false);
		page.fExistingRadioButton.setSelection(true);
		page.handleUsageUpdate();
		assertFalse(page.fStorageClass.isEnabled());
		// With existing usage and no resource name, saving fails with the
		// data-set-or-member-required message.
		site.getPage().saveEditor(editor, false);
		settle();
		assertEquals(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DSN_OR_MEM_REQ_FOR_EXISTING,
				editor.getHeaderForm().getForm().getForm().getChildrenMessages()[0].getMessage());
		page.fResourceNameText.setText("/build/obj");
		site.getPage().saveEditor(editor, false);
		settle();
		// After a valid save, getChildrenMessages returns null rather than an empty array. The
		// first file under DataSetDefinition holds the saved properties.
		assertFalse(editor.isDirty());
		assertNull(editor.getHeaderForm().getForm().getForm().getChildrenMessages());
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(new File(folder, "DataSetDefinition").listFiles()[0])) {
			stored.load(in);
		}
		// The existing usage is stored as the string "existing".
		assertEquals("AIX.OBJ|Objects|existing|/build/obj", stored.getProperty("name") + "|" + stored.getProperty("description") + "|"
				+ stored.getProperty("usage") + "|" + stored.getProperty("resourceName"));

		// Refresh discards the unsaved "changed" text and keeps the existing radio selected.
		page.fDescriptionText.setText("changed");
		editor.refreshResourceDefinition();
		settle();
		assertEquals("Objects", page.fDescriptionText.getText());
		assertTrue(page.fExistingRadioButton.getSelection());
		assertFalse(editor.isDirty());
	}

	@Test
	void selectionDialogListsProjectAreasAndReturnsTheChosenDefinition() throws Exception {
		FileTeamRepository repository = repository();
		// The definition is saved with the project area before the dialog opens, so the tree shows
		// that area with one child.
		IDataSetDefinition definition = (IDataSetDefinition) IDataSetDefinition.ITEM_TYPE.createItem();
		definition.setName("AIX.SRC");
		definition.setProjectArea(projectArea(repository));
		((ISystemDefinitionClient) repository.getClientLibrary(ISystemDefinitionClient.class)).save(definition, null);
		ShellWorkbench.createSite(new Shell(display), null, Map.of());
		SelectionDialog dialog = new SelectionDialog(repository);
		dialog.setBlockOnOpen(false);
		dialog.open();
		settle();
		dialog.getTreeViewer().expandAll();
		settle();
		// Selecting the project-area root keeps OK disabled; selecting its first child, the
		// definition, enables it.
		dialog.getTreeViewer().setSelection(new StructuredSelection(dialog.getTreeViewer().getTree().getItem(0).getData()));
		assertEquals("AIX Project", ((IProjectArea) dialog.getTreeViewer().getTree().getItem(0).getData()).getName());
		assertFalse(dialog.ok().isEnabled());
		dialog.getTreeViewer().setSelection(new StructuredSelection(dialog.getTreeViewer().getTree().getItem(0).getItem(0).getData()));
		assertTrue(dialog.ok().isEnabled());
		assertEquals(1, dialog.getTreeViewer().getTree().getItemCount());
		dialog.pressOk();
		assertEquals("AIX.SRC", ((IDataSetDefinition) dialog.getFirstResult()).getName());
	}

	@Test
	void pluginGivesImagesAndStopCancelsItsJobs() throws Exception {
		ResourceDefUIPlugin plugin = ResourceDefUIPlugin.getDefault();
		assertTrue(ResourceDefUIPlugin.getImage("icons/obj16/dsdefs_obj.gif") != null);
		// The job loops until its monitor is canceled, then returns CANCEL_STATUS. Only a cancel
		// request ends it.
		ResourceDefJob job = new ResourceDefJob("wait", false) {
			protected IStatus runProtected(IProgressMonitor monitor) throws Exception {
				while (!monitor.isCanceled()) {
					Thread.sleep(10);
				}
				return org.eclipse.core.runtime.Status.CANCEL_STATUS;
			}
		};
		job.schedule();
		// Busy-waits until the job is RUNNING, so stop cancels a running job rather than one still
		// waiting to start.
		while (job.getState() != Job.RUNNING) {
			Thread.sleep(10);
		}
		// stop(null) is expected to cancel the job. join waits for the job to end, and its result
		// must then have CANCEL severity.
		plugin.stop(null);
		job.join();
		assertEquals(IStatus.CANCEL, job.getResult().getSeverity());
	}

	private FileTeamRepository repository() throws Exception {
		// The first repository instance only creates the stored project area. A second instance on
		// the same folder saves it, logs in and is returned.
		StoredItem area = new FileTeamRepository(folder.getPath()).store().create(ItemTypes.PROJECT_AREA);
		area.set("name", "AIX Project");
		FileTeamRepository repository = new FileTeamRepository(folder.getPath());
		repository.store().save(area);
		repository.login();
		return repository;
	}

	private static IProjectArea projectArea(FileTeamRepository repository) throws Exception {
		// Fetches the known shared project areas and returns the first; with repository() that is
		// "AIX Project".
		return (IProjectArea) repository.fetchCompleteItems(repository.getKnownSharedItems(IProjectArea.ITEM_TYPE), 0, null).get(0);
	}

	/** Runs the display until, for a while, no job runs and no event waits. */
	private void settle() throws InterruptedException {
		// quiet resets to 0 whenever a round dispatched an event or a job was running. The loop
		// ends after 10 quiet rounds in a row, or after 1000 rounds at about 10 ms each. Example:
		// events in the first three rounds, then ten quiet ones, makes 13 rounds.
		for (int quiet = 0, rounds = 0; quiet < 10 && rounds < 1000; rounds++) {
			boolean events = false;
			while (display.readAndDispatch()) {
				events = true;
			}
			quiet = events || !Job.getJobManager().isIdle() ? 0 : quiet + 1;
			Thread.sleep(10);
		}
	}

	/** The dialog, with what the test presses. */
	private static class SelectionDialog extends ResourceDefinitionSelectionDialog {
		SelectionDialog(FileTeamRepository repository) throws Exception {
			super(null, repository, null);
		}

		org.eclipse.swt.widgets.Button ok() {
			return getOkButton();
		}

		void pressOk() {
			okPressed();
		}

		public org.eclipse.jface.viewers.TreeViewer getTreeViewer() {
			return super.getTreeViewer();
		}
	}
}
