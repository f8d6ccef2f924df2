/*
 * Base for background jobs bound to a LanguageDefinitionItemEditor. runProtected marks the editor
 * busy on the UI thread and then runs the subclass work in internalRunProtected. jobFinished later
 * posts to the UI thread: for user-initiated jobs it shows an error or warning in the editor
 * header, then calls internalJobFinished, and it clears the busy state only if this job set it.
 * Both UI steps are skipped once the editor is disposed.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.teamp.internal.aix.langdef.ui.jobs.LangDefJob;
import com.ibm.teamp.internal.aix.langdef.ui.jobs.LangDefJobContext;
import com.ibm.teamp.internal.aix.langdef.ui.jobs.LangDefJobHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public abstract class BaseEditorJob extends LangDefJob {

    private final LanguageDefinitionItemEditor fEditor; 
    private boolean fShouldMakeEditorBusy = true;
    /**
     * Set on the UI thread only after the editor was actually marked busy; jobFinished reads it so
     * that it never clears a busy state this job did not set.
     */
    private boolean fEditorSetBusyTrueWasCalled = false;

    public BaseEditorJob(String name, boolean userInitiated, LanguageDefinitionItemEditor editor)
    {
        super(name, userInitiated, editor.getTeamRepository());
        fEditor = editor;
    }
    
    public BaseEditorJob(String name, boolean userInitiated, LanguageDefinitionItemEditor editor, LangDefJobContext context)
    {
        super(name, userInitiated, editor.getTeamRepository(), context);
        fEditor = editor;
    }
    
    /**
     * Takes effect when called before the job runs; with false, runProtected skips marking the
     * editor busy, and jobFinished then leaves the busy state alone.
     */
    public void shouldMakeEditorBusy(boolean shouldMakeEditorBusy)
    {
        fShouldMakeEditorBusy = shouldMakeEditorBusy;
    }
    
    protected void setEditorBusy(boolean isBusy)
    {
        getEditor().setBusy(isBusy);        
    }
    
    /**
     * Calls setEditorBusy(true) and takes care of ensuring setEditorBusy(false) gets called
     * after internalRunProtected finishes.
     */
    protected final IStatus runProtected(IProgressMonitor monitor)
        throws Exception 
        {
        if (fShouldMakeEditorBusy) {
            // syncExec blocks until the UI thread has run this, so the editor is marked busy
            // before any background work starts.
            Display.getDefault().syncExec(new Runnable()
            {
                public void run()
                {
                    if (!getEditor().isDisposed()) {
                        setEditorBusy(true);
                        fEditorSetBusyTrueWasCalled = true;
                    }
                }
            });
        }
        // Exceptions propagate to the caller; when the work completes normally the result is
        // always OK_STATUS.
        internalRunProtected(monitor);
        return Status.OK_STATUS;
       }
    
    /**
     * Implementors should put the execution code for job here.
     */
    protected abstract void internalRunProtected(IProgressMonitor monitor)
        throws Exception; 


    public LanguageDefinitionItemEditor getEditor()
    {
        return fEditor;
    }
    
    protected void internalJobFinished(IStatus status)
    {
        
    }
    
    /**
     * Binds the localized failure message to the job's short name; subclasses can override it to
     * change the header title.
     */
    protected String getHeaderMessageTitle(IStatus status)
    {
        return NLS.bind(Messages.BaseEditorJob_JOB_FAILED, getShortName());
    }
    
    protected void setHeaderMessage(IStatus status)
    {
        String title = getHeaderMessageTitle(status);
        // The title serves as both the message id and its text.
        getEditor().addLifecycleErrorMessage(title, title, status);
    }
    
    protected void asyncExec(Runnable runnable)
    {
        Display.getDefault().asyncExec(runnable);
    }
    
    protected final void jobFinished(final IStatus status)
    {
        // asyncExec queues the work on the UI thread without blocking the job's thread.
        asyncExec(new Runnable()
        {
            public void run()
            {
                if (!getEditor().isDisposed()) {
                    try {
                        // Only user-initiated jobs report to the header, and only for ERROR or
                        // WARNING severity; OK, INFO and CANCEL statuses show nothing.
                        if (isUserInitiated() && (status.getSeverity() == IStatus.ERROR || status.getSeverity() == IStatus.WARNING)) {
                            IStatus headerStatus = status;
                            // Expected failures are downgraded to warnings, except when the cause
                            // is an ItemNotFoundException, which keeps its original severity.
                            if (isExpectedStatus(status)
                                    && !(status.getException() instanceof ItemNotFoundException)) {
                                headerStatus = LangDefJobHelper.convertToWarningStatus(status);
                            }
                            headerStatus = LangDefJobHelper.createDisplayableStatus(headerStatus);
                            setHeaderMessage(headerStatus);
                        }
                        // Runs for every status, whether or not it was reported, as long as the
                        // editor is still open.
                        internalJobFinished(status);
                    }
                    finally {
                        // Sits in finally so the busy state is cleared even if header reporting or
                        // internalJobFinished throws.
                        if (fEditorSetBusyTrueWasCalled) {
                            setEditorBusy(false);
                        }                    
                    }
                }                
            }           
        
        });
    }
}
