package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * The default Refresh Editor Action for the active editor.
 */
public class RefreshEditorAction extends Action {

    private final BaseEditor fEditor;
    private final Shell fEditorShell;
    
    /**
     * Constructor
     * 
     * @param editor The editor on which the action is applied
     * @param editorShell - The Shell for this editor.
     */
    public RefreshEditorAction(final BaseEditor editor, final Shell editorShell) {
        // The tooltip message becomes the action's text.
        super(Messages.RefreshEditorAction_RefreshButtonToolTip);
        fEditor = editor;
        fEditorShell = editorShell;
        setImageDescriptor(ResourceDefUIPlugin.getImageDescriptor("icons/gen/refresh.gif")); //$NON-NLS-1$
    }

    /**
     * Update the action enabled state.
     */
    protected void updateEnabledState() {
        
        // Refresh is off while the editor is busy and for a new item, which has no repository copy
        // to read back.
        if (fEditor.isBusy()) {
            setEnabled(false);
        }
        else if (fEditor.isNewItem()) {
            setEnabled(false);
        }
        else {
            setEnabled(true);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        // Only a dirty editor asks first; a clean one refreshes at once. Cancelling the dialog
        // leaves the editor and its edits untouched.
        if (fEditor.isDirty()) {
            if (!confirmRefresh()) {
                return;
            }
        }
        fEditor.refreshResourceDefinition();
    }

    /**
     * Ask the user to confirm the Refresh action.
     * 
     * @return boolean true if the user does want to refresh the editor
     */
    protected boolean confirmRefresh() {
        // The message takes the definition type name as its {0} argument.
        String message = NLS.bind(
            Messages.RefreshEditorAction_RefreshConfirmDialogMessage, 
            fEditor.getResourceDefinitionTypeName());         
        
        // True only when the user presses OK.
        return MessageDialog.openConfirm(
            fEditorShell, 
            Messages.RefreshEditorAction_RefreshConfirmDialogTitle,
            message);
    }
}
