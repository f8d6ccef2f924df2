/*
 * Runs a refresh of the editor's language definition item as an editor job. The job name binds the
 * item type name into a localized message. The run step hands the progress monitor to the editor's
 * refreshLanguageDefinitionItem, and the final status goes back to the editor's
 * internalHandleRefreshComplete.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class RefreshLanguageDefinitionJob extends BaseEditorJob {

    public RefreshLanguageDefinitionJob(LanguageDefinitionItemEditor editor) {
        super(NLS.bind(Messages.RefreshLanguageDefinitionJob_Name, editor.getLanguageDefinitionItemTypeName()),
            true, editor);
    }

    @Override
    protected String getShortName() {
        return Messages.RefreshLanguageDefinitionJob_Short_Name;
    }

    @Override
    protected void internalRunProtected(IProgressMonitor monitor) throws Exception {
        refreshLanguageDefinition(monitor);
    }

    /**
     * Subclasses can override this to change the refresh work while the job's run and completion
     * steps stay as they are.
     */
    protected void refreshLanguageDefinition(IProgressMonitor monitor) throws Exception {
        getEditor().refreshLanguageDefinitionItem(monitor);
    }

    @Override
    protected void internalJobFinished(IStatus status) {
        getEditor().internalHandleRefreshComplete(status);
    }
}
