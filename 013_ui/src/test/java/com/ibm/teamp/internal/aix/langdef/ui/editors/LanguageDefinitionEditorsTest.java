/*
 * Opens the language definition and command editors through their New actions on a workbench site,
 * then checks validation, saving and refresh. Saving with empty or bad input should put one
 * header-form message per problem. Once the fields are fixed, saving clears the dirty flag and the
 * values show up in the stored properties. refreshLanguageDefinitionItem should throw away unsaved
 * edits and show the saved values again. Private page fields are read by reflection through the
 * field and text helpers.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.enterprise.common.ui.IMenuAction;
import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.ui.editor.ShellWorkbench;
import com.ibm.teamp.internal.aix.langdef.ui.ILangDefUIConstants;
import com.ibm.teamp.internal.aix.langdef.ui.UiTestBase;
import com.ibm.teamp.internal.aix.langdef.ui.actions.NewCommandAction;
import com.ibm.teamp.internal.aix.langdef.ui.actions.NewLanguageDefinitionAction;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.Test;

/**
 * The language definition and command editors, as the New actions open them, on a repository folder.
 */
class LanguageDefinitionEditorsTest extends UiTestBase {

	@Test
	void languageDefinitionIsValidatedSavedAndRefreshed() throws Exception {
		IWorkbenchPartSite site = open(new NewLanguageDefinitionAction());
		LanguageDefinitionEditor editor = (LanguageDefinitionEditor) openedEditor();
		GeneralLanguageDefinitionEditorPage page = (GeneralLanguageDefinitionEditorPage) editor.getPages()[0];
		// Saving with nothing filled in should report the missing id and the missing language
		// together. messages returns a set, so the order of the messages does not matter.
		site.getPage().saveEditor(editor, false);
		settle();
		assertEquals(Set.of(LanguageDefinitionEditorMessages.LanguageDefinitionEditor_ID_MUST_NOT_BE_EMPTY,
				LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_LANGUAGE_REQUIRED), messages(editor));

		editor.fLanguageDefinitionIdText.setText("AIX.C");
		// Changing the id text alone is enough to mark the editor dirty.
		assertTrue(editor.isDirty());
		page.fLanguageCodeCombo.select(page.fLanguageCodeCombo.indexOf(LanguageDefinitionEditorMessages.LANGUAGE_C));
		page.fDescriptionText.setText("C sources");
		site.getPage().saveEditor(editor, false);
		settle();
		assertFalse(editor.isDirty());
		Properties stored = stored("LanguageDefinition");
		// The three stored properties are joined with "|" so one assertion checks name, language
		// code and description together.
		assertEquals("AIX.C|C|C sources", stored.getProperty("name") + "|" + stored.getProperty("languageCode") + "|" + stored.getProperty("description"));

		((ISystemDefinition) editor.getLanguageDefinitionItem()).setList("translators", List.of("XLC"));
		editor.setActivePage(1);
		// The table sits two private fields deep: the page's fDependencyTypesControl, then that
		// control's fTableViewer.
		Table types = ((TableViewer) field(field(editor.getPages()[1], "fDependencyTypesControl"), "fTableViewer")).getTable();
		assertEquals("XLC|All", types.getItem(0).getText(0) + "|" + types.getItem(0).getText(1));
		editor.setActivePage(0);
		// An unsaved change followed by refresh should revert to the saved "C sources" and the C
		// language entry.
		page.fDescriptionText.setText("changed");
		editor.refreshLanguageDefinitionItem();
		settle();
		assertEquals("C sources", page.fDescriptionText.getText());
		assertEquals(LanguageDefinitionEditorMessages.LANGUAGE_C, page.fLanguageCodeCombo.getText());
	}

	@Test
	void commandIsValidatedSavedAndRefreshed() throws Exception {
		IWorkbenchPartSite site = open(new NewCommandAction());
		CommandEditor editor = (CommandEditor) openedEditor();
		GeneralCommandEditorPage page = (GeneralCommandEditorPage) editor.getPages()[0];
		editor.fTranslatorIdText.setText("XLC");
		// "high" is not an integer, so saving reports the integer message bound to the range 0 to
		// Integer.MAX_VALUE, along with the missing data definition.
		text(page, "fMaxRCText").setText("high");
		site.getPage().saveEditor(editor, false);
		settle();
		assertEquals(Set.of(NLS.bind(LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_ERROR_MUST_BE_INTEGER, 0, Integer.MAX_VALUE),
				LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_DATA_SET_DEF_REQUIRED), messages(editor));

		text(page, "fMaxRCText").setText("4");
		text(page, "fTranslatorDataDefinitionText").setText("AIX.OBJ");
		site.getPage().saveEditor(editor, false);
		settle();
		Properties stored = stored("Translator");
		assertEquals("XLC|4|AIX.OBJ", stored.getProperty("name") + "|" + stored.getProperty("maxRC") + "|" + stored.getProperty("dataDefinition"));

		// Refresh should restore the saved maxRC of "4" over the unsaved "8" and leave the editor
		// not dirty.
		text(page, "fMaxRCText").setText("8");
		editor.refreshLanguageDefinitionItem();
		settle();
		assertEquals("4", text(page, "fMaxRCText").getText());
		assertFalse(editor.isDirty());
	}

	/**
	 * Builds a site on a new shell for the repository's project area. Editor factories are mapped
	 * by id so the action can construct either editor. The action is then run with a null event.
	 */
	private IWorkbenchPartSite open(IMenuAction action) throws Exception {
		IWorkbenchPartSite site = ShellWorkbench.createSite(new Shell(display), projectArea(repository()),
				Map.of(ILangDefUIConstants.ID_AIX_LANGUAGE_DEFINITION_EDITOR, LanguageDefinitionEditor::new,
						ILangDefUIConstants.ID_AIX_COMMAND_EDITOR, CommandEditor::new));
		action.setPartSite(site);
		action.runWithEvent(null);
		return site;
	}

	/**
	 * Collects the header form's children messages as a Set, so duplicates collapse and order is
	 * ignored.
	 */
	private static Set<String> messages(LanguageDefinitionItemEditor editor) {
		return Arrays.stream(editor.getHeaderForm().getForm().getForm().getChildrenMessages()).map(message -> message.getMessage())
				.collect(Collectors.toSet());
	}

	private static Text text(Object page, String field) throws ReflectiveOperationException {
		return (Text) field(page, field);
	}

	/**
	 * getDeclaredField sees only fields declared on the exact runtime class, not inherited ones.
	 * So owner must be an instance of the class that declares name, or NoSuchFieldException is
	 * thrown.
	 */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
