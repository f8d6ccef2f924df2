/*
 * Drives three selection and entry dialogs without blocking. Each dialog is opened with
 * setBlockOnOpen(false); the test then sets its widgets and selections directly, presses OK and
 * reads the result. The translator and scanner tests first save one named item into the repository
 * folder, then expect that item back as the dialog's first result. The entry-dialog test checks
 * that OK turns on only once the typed entry is accepted. The ok helper reaches the OK button by
 * reflection, because Dialog.getButton is protected.
 */
package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.enterprise.langdef.common.model.IMetadataScannerDescriptor;
import com.ibm.team.enterprise.langdef.common.model.ITranslator;
import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.teamp.internal.aix.langdef.ui.UiTestBase;

import java.lang.reflect.Method;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TreeItem;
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
		dialog.setBlockOnOpen(false);
		dialog.open();
		settle();
		// The tree is expanded only after settling, since the next lines read the project-area
		// row's first child through getItem(0).
		dialog.getTreeViewer().expandAll();
		settle();
		TreeItem area = dialog.getTreeViewer().getTree().getItem(0);
		dialog.getTreeViewer().setSelection(new StructuredSelection(area.getData()));
		assertEquals("AIX Project", area.getText());
		// A project-area row is not a translator, so OK stays disabled until the child row is
		// selected below.
		assertFalse(ok(dialog).isEnabled());
		dialog.getTreeViewer().setSelection(new StructuredSelection(area.getItem(0).getData()));
		assertTrue(ok(dialog).isEnabled());
		dialog.pressOk();
		assertEquals("XLC", ((ISystemDefinition) dialog.getFirstResult()).getName());
	}

	@Test
	void entryDialogsTakeABuildPropertyOrTheEntryToEdit() throws Exception {
		FileTeamRepository repository = repository();
		TranslatorEntryDialog translator = new TranslatorEntryDialog(null, "Add", true, repository, null);
		translator.setBlockOnOpen(false);
		translator.open();
		assertFalse(ok(translator).isEnabled());
		// SWT's setSelection fires no selection event, so handleKindUpdate is called by hand to
		// switch the dialog to property entry.
		translator.fTranslatorEntryKindButtonProperty.setSelection(true);
		translator.handleKindUpdate();
		translator.fPropertyText.setText("compiler");
		// A bare name is rejected. The ${...} form below is accepted, which clears the error and
		// enables OK.
		assertEquals(Messages.Common_INVALID_BUILD_PROPERTY_NAME, translator.getErrorMessage());
		translator.fPropertyText.setText("${compiler}");
		assertNull(translator.getErrorMessage());
		assertTrue(ok(translator).isEnabled());
		translator.okPressed();
		assertEquals("${compiler}", translator.getEntry());

		DataDefinitionEntryDialog dataDefinition = new DataDefinitionEntryDialog(null, "Edit", false, repository, null);
		// The entry is set before open so the dialog fills its fields from it, which selects the
		// data-definition kind button.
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
		// An anonymous subclass lets the instance initializer call protected members such as
		// fFilteredList and okPressed. Opening, selecting the first row and pressing OK all finish
		// before the constructor expression returns.
		ScannerSelectionDialog dialog = new ScannerSelectionDialog(null, repository, null) {
			{
				setBlockOnOpen(false);
				open();
				settle();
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

		protected TreeViewer getTreeViewer() {
			return super.getTreeViewer();
		}

		void pressOk() {
			okPressed();
		}
	}

	/**
	 * Looks up the protected Dialog.getButton by reflection and returns the OK button. Call it
	 * only after open, because the buttons are created when the dialog opens.
	 */
	private static Button ok(Dialog dialog) throws ReflectiveOperationException {
		Method button = Dialog.class.getDeclaredMethod("getButton", int.class);
		button.setAccessible(true);
		return (Button) button.invoke(dialog, IDialogConstants.OK_ID);
	}
}
