/*
 * Supplies a Save push button for the editor header. The button stays enabled only while the
 * editor is dirty and not busy, and pressing it asks the workbench page to save the editor.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Support a Save button on the resource Definition Editor mast head.
 */
public class SaveEditorAction extends ControlContribution {

    private final BaseEditor fEditor;

    /**
     * Null until createControl runs.
     */
    private Button fSaveButton;

    public SaveEditorAction(BaseEditor editor) {
        super("SaveEditorAction.id"); //$NON-NLS-1$
        fEditor = editor;
    }

    protected BaseEditor getEditor() {
        return fEditor;
    }

    protected Button getSaveButton() {
        return fSaveButton;
    }

    protected Control createControl(Composite parent) {

        // The button is built with the editor's own toolkit so it matches the form.
        fSaveButton = getToolkit().createButton(parent, Messages.SaveEditorAction_SaveButtonLabel, SWT.PUSH);
        fSaveButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                saveEditor();
            }
        });

        // The state is set right away so the new button reflects the editor's current dirty and
        // busy state.
        updateEnabledState();
        return fSaveButton;
    }

    protected void updateEnabledState() {
        // For example, a dirty editor with a running job gives false.
        boolean isEnabled = fEditor.isDirty() && !fEditor.isBusy();
        Button saveButton = getSaveButton();
        // The check skips the update when called before the button exists or after it has been
        // disposed.
        if (saveButton != null && !saveButton.isDisposed()) {
            saveButton.setEnabled(isEnabled);
        }
    }

    protected FormToolkit getToolkit() {
        return fEditor.getToolkit();
    }

    protected IManagedForm getHeaderForm() {
        return fEditor.getHeaderForm();
    }

    /**
     * Save the editor.
     */
    protected void saveEditor() {
        // false means the workbench saves without asking the user to confirm.
        fEditor.getSite().getPage().saveEditor(fEditor, false);
    }
}
