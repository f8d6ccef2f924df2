package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Standard Job implementation for Edit* State Refreshes.
 */
public class RefreshResourceDefinitionJob extends BaseEditorJob {
       
    /**
     * Constructor
     * 
     * @param resourceDefinitionEditor - The resource definition editor.
     */
    public RefreshResourceDefinitionJob(BaseEditor resourceDefinitionEditor) {
        // The job name binds the definition type name into {0}.
        super(
            NLS.bind(
                Messages.RefreshResourceDefinitionJob_Name, 
                resourceDefinitionEditor.getResourceDefinitionTypeName()),
            true,
            resourceDefinitionEditor);
    }

    protected String getShortName() {
        return Messages.RefreshResourceDefinitionJob_Short_Name;
    }
    
    /**
     * Refresh the editor's resource definition object.
     */
    protected void internalRunProtected(IProgressMonitor monitor) throws Exception {
        refreshResourceDefinition(monitor);
    }

    /**
     * Refresh the editor's resource definition.
     * 
     * @param monitor The progress monitor to report activity to.
     */
    protected void refreshResourceDefinition(final IProgressMonitor monitor) throws Exception {
        // Runs on the job's thread. For ResourceDefinitionEditor this replaces the held definition
        // with a freshly fetched working copy and touches no widgets.
        getEditor().refreshResourceDefinition(monitor);
    }
        
    /**
     * Receives the job's final status.
     */
    protected void internalJobFinished(IStatus status) {
        // Completion handling is delegated to the editor.
        getEditor().internalHandleRefreshComplete(status);
    }
}
