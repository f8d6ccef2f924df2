/*
 * Contributes a push button that saves the language definition editor through its workbench page.
 * createControl builds the button with the editor's form toolkit and sets its first enabled state.
 * After that, updateEnabledState must be called again whenever the editor's dirty or busy state
 * changes, because nothing in this class re-checks it.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SaveEditorAction extends ControlContribution {

    private final LanguageDefinitionItemEditor fEditor;
    private Button fSaveButton;

    public SaveEditorAction(LanguageDefinitionItemEditor editor) {
        // Fixed contribution id that identifies this item within its contribution manager.
        super("SaveEditorAction.id"); //$NON-NLS-1$
        fEditor = editor;
    }

    protected LanguageDefinitionItemEditor getEditor() {
        return fEditor;
    }

    protected Button getSaveButton() {
        return fSaveButton;
    }

    @Override
    protected Control createControl(Composite parent) {
        fSaveButton = getToolkit().createButton(parent, Messages.SaveEditorAction_SaveButtonLabel, SWT.PUSH);
        fSaveButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                saveEditor();
            }
        });
        updateEnabledState();
        return fSaveButton;
    }

    protected void updateEnabledState() {
        // Saving is only possible when the editor is dirty and not busy.
        LanguageDefinitionItemEditor editor = fEditor;
        boolean isEnabled = editor.isDirty() && !editor.isBusy();
        Button saveButton = getSaveButton();
        // The button is null until createControl runs and can be disposed along with its toolbar,
        // so the update is skipped in both cases.
        if(saveButton != null && !saveButton.isDisposed()) {
            saveButton.setEnabled(isEnabled);
        }
    }

    protected FormToolkit getToolkit() {
        return fEditor.getToolkit();
    }

    protected IManagedForm getHeaderForm() {
        return fEditor.getHeaderForm();
    }

    protected void saveEditor() {
        // Passing false asks the page to save without first asking the user to confirm.
        fEditor.getSite().getPage().saveEditor(fEditor, false);
    }
}
