/*
 * Tests the language-definition dialogs against a repository built by the base class, saving only
 * the named definitions each test needs. Each dialog is opened without blocking so the test can
 * drive selections and OK itself and then read the chosen result. The fetch test runs two deferred
 * fetches on separate threads and uses latches in a custom collector to hold the repository-level
 * fetch in the middle of its add. While that fetch is held, the project-area fetch starts, and the
 * test records the first definition that fetch returned.
 */
package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.enterprise.langdef.common.model.IMetadataScannerDescriptor;
import com.ibm.team.enterprise.langdef.common.model.ITranslator;
import com.ibm.team.enterprise.systemdefinition.common.model.IDataSetDefinition;
import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.teamp.internal.aix.langdef.ui.UiTestBase;
import com.ibm.teamp.internal.aix.resourcedef.ui.dialogs.ResourceDefinitionContentProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.progress.IDeferredWorkbenchAdapter;
import org.eclipse.ui.progress.IElementCollector;
import org.junit.jupiter.api.Test;

/**
 * The dialogs the language definition and command editors open, on a repository folder.
 */
class LangDefDialogsTest extends UiTestBase {

	@Test
	void translatorSelectionListsProjectAreasAndReturnsTheChosenTranslator() throws Exception {
		FileTeamRepository repository = repository();
		save(repository, ITranslator.ITEM_TYPE, "XLC");
		TranslatorSelection dialog = new TranslatorSelection(repository);
		// Without this, open would run the event loop and not return until the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		settle();
		dialog.getTreeViewer().expandAll();
		settle();
		// The first root is the project area; selecting it must leave OK disabled, while its first
		// child, the saved translator, enables it.
		TreeItem area = dialog.getTreeViewer().getTree().getItem(0);
		dialog.getTreeViewer().setSelection(new StructuredSelection(area.getData()));
		assertEquals("AIX Project", area.getText());
		assertFalse(ok(dialog).isEnabled());
		dialog.getTreeViewer().setSelection(new StructuredSelection(area.getItem(0).getData()));
		assertTrue(ok(dialog).isEnabled());
		dialog.pressOk();
		assertEquals("XLC", ((ISystemDefinition) dialog.getFirstResult()).getName());
	}

	@Test
	void fetchOfAProjectAreaWaitsForTheRepositorysFetchAndListsItsDefinitions() throws Exception {
		FileTeamRepository repository = repository();
		save(repository, ITranslator.ITEM_TYPE, "XLC");
		save(repository, IDataSetDefinition.ITEM_TYPE, "AIX.SRC");
		Object area = projectArea(repository);
		List<String> names = new ArrayList<String>();
		for (IDeferredWorkbenchAdapter provider : new IDeferredWorkbenchAdapter[] { new TranslatorContentProvider(repository),
				new ResourceDefinitionContentProvider(repository) }) {
			// adding opens once the first fetch has entered add, and release keeps that fetch
			// blocked there until the test counts it down.
			CountDownLatch adding = new CountDownLatch(1), release = new CountDownLatch(1);
			List<Object> areas = new ArrayList<Object>(), definitions = new ArrayList<Object>();
			Thread first = new Thread(() -> provider.fetchDeferredChildren(repository, collector(areas, adding, release), new NullProgressMonitor()));
			// The area fetch gets a zero-count release latch, so its collector never blocks.
			Thread second = new Thread(() -> provider.fetchDeferredChildren(area, collector(definitions, new CountDownLatch(1), new CountDownLatch(0)), new NullProgressMonitor()));
			first.start();
			// Past this point the repository fetch is parked inside add, holding whatever it holds
			// during its collection.
			adding.await();
			second.start();
			// Polls until the area fetch blocks or finishes; either outcome lets the test release
			// the first fetch, so a fetch that does not wait cannot hang the test.
			while (second.isAlive() && second.getState() != Thread.State.WAITING) {
				Thread.sleep(10);
			}
			release.countDown();
			first.join();
			second.join();
			// "none" records an area fetch that added nothing, so the assertion shows which
			// provider failed.
			names.add(definitions.isEmpty() ? "none" : ((ISystemDefinition) definitions.get(0)).getName());
		}
		// The translator provider must yield XLC and the resource provider AIX.SRC, in loop order.
		assertEquals("[XLC, AIX.SRC]", names.toString());
	}

	/** Gathers what a fetch adds, and holds the fetch until released. */
	private static IElementCollector collector(List<Object> added, CountDownLatch adding, CountDownLatch release) {
		return new IElementCollector() {
			public void add(Object element, IProgressMonitor monitor) {
				// Routing single adds through the array form makes both paths count down and block
				// the same way.
				add(new Object[] { element }, monitor);
			}

			public void add(Object[] elements, IProgressMonitor monitor) {
				added.addAll(Arrays.asList(elements));
				// Counting down before blocking lets the test thread go on while this fetch stays
				// held.
				adding.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					// The interrupt flag is restored and add returns without further waiting.
					Thread.currentThread().interrupt();
				}
			}

			public void done() {
			}
		};
	}

	@Test
	void entryDialogsTakeABuildPropertyOrTheEntryToEdit() throws Exception {
		FileTeamRepository repository = repository();
		TranslatorEntryDialog translator = new TranslatorEntryDialog(null, "Add", true, repository, null);
		translator.setBlockOnOpen(false);
		translator.open();
		assertFalse(ok(translator).isEnabled());
		// SWT setSelection sends no selection event, so the kind update is invoked directly.
		translator.fTranslatorEntryKindButtonProperty.setSelection(true);
		translator.handleKindUpdate();
		translator.fPropertyText.setText("compiler");
		// A bare name is rejected; only the ${...} form clears the error and enables OK.
		assertEquals(Messages.Common_INVALID_BUILD_PROPERTY_NAME, translator.getErrorMessage());
		translator.fPropertyText.setText("${compiler}");
		assertNull(translator.getErrorMessage());
		assertTrue(ok(translator).isEnabled());
		translator.okPressed();
		assertEquals("${compiler}", translator.getEntry());

		DataDefinitionEntryDialog dataDefinition = new DataDefinitionEntryDialog(null, "Edit", false, repository, null);
		// The entry is set before open so that the dialog can start in data-definition mode with
		// the text filled in.
		dataDefinition.setEntry("AIX.OBJ");
		dataDefinition.setBlockOnOpen(false);
		dataDefinition.open();
		assertTrue(dataDefinition.fDataDefEntryKindButtonDataDef.getSelection());
		assertEquals("AIX.OBJ", dataDefinition.fDataDefinitionText.getText());
		dataDefinition.okPressed();
		assertEquals("AIX.OBJ", dataDefinition.getEntry());
	}

	@Test
	void scannerSelectionListsTheRepositoryScanners() throws Exception {
		FileTeamRepository repository = repository();
		save(repository, IMetadataScannerDescriptor.ITEM_TYPE, "AIX C Scanner");
		// The instance initializer runs after the superclass constructor and can reach the
		// protected list and okPressed.
		ScannerSelectionDialog dialog = new ScannerSelectionDialog(null, repository, null) {
			{
				setBlockOnOpen(false);
				open();
				settle();
				// Index 0 is the only scanner saved, so selecting it makes it the first result.
				fFilteredList.setSelection(new int[] { 0 });
				okPressed();
			}
		};
		assertEquals("AIX C Scanner", ((ISystemDefinition) dialog.getFirstResult()).getName());
	}

	/** The dialog, with what the test presses. */
	private static class TranslatorSelection extends TranslatorSelectionDialog {
		TranslatorSelection(FileTeamRepository repository) throws Exception {
			super(null, repository, null);
		}

		/**
		 * Overriding with package access lets the test reach the protected viewer.
		 */
		protected TreeViewer getTreeViewer() {
			return super.getTreeViewer();
		}

		void pressOk() {
			okPressed();
		}
	}

	/**
	 * getButton is protected on Dialog, so it is made accessible and called reflectively with the
	 * OK id.
	 */
	private static Button ok(Dialog dialog) throws ReflectiveOperationException {
		Method button = Dialog.class.getDeclaredMethod("getButton", int.class);
		button.setAccessible(true);
		return (Button) button.invoke(dialog, IDialogConstants.OK_ID);
	}
}
