/*
 * Base for background jobs tied to a BaseEditor: runProtected marks the editor busy on the UI
 * thread and then runs the subclass work in internalRunProtected. jobFinished posts to the UI
 * thread, where a user-initiated job's error or warning status becomes a header lifecycle message.
 * internalJobFinished runs next, and the busy mark is released only if this job set it. Nothing
 * happens in that callback once the editor is disposed.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.teamp.internal.aix.resourcedef.ui.jobs.ResourceDefJob;
import com.ibm.teamp.internal.aix.resourcedef.ui.jobs.ResourceDefJobContext;
import com.ibm.teamp.internal.aix.resourcedef.ui.jobs.ResourceDefJobHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

@SuppressWarnings("common-java:DuplicatedBlocks")
public abstract class BaseEditorJob extends ResourceDefJob {
    private final BaseEditor fEditor;
    private boolean                    fShouldMakeEditorBusy    = true;
    /**
     * True only when this job actually raised the busy count, so jobFinished lowers it exactly
     * once and never for a job that skipped it.
     */
    private boolean                    fEditorSetBusyTrueWasCalled = false;

    public BaseEditorJob(String name, boolean shouldShowError, BaseEditor editor) {
        super(name, shouldShowError, editor.getTeamRepository());
        this.fEditor = editor;
    }

    public BaseEditorJob(String name, boolean isUserInitiated, BaseEditor editor, ResourceDefJobContext jobContext) {
        super(name, isUserInitiated, editor.getTeamRepository(), jobContext);
        this.fEditor = editor;
    }

    public void shouldMakeEditorBusy(boolean state) {
        fShouldMakeEditorBusy = state;
    }

    protected void setEditorBusy(boolean isBusy) {
        getEditor().setBusy(isBusy);
    }

    protected final IStatus runProtected(IProgressMonitor monitor) throws Exception {
        // Busy is set through syncExec so that the header changes on the UI thread before the work
        // starts; a disposed editor is left untouched.
        if (fShouldMakeEditorBusy) {
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    if (!getEditor().isDisposed()) {
                        setEditorBusy(true);
                        fEditorSetBusyTrueWasCalled = true;
                    }
                }
            });
        }
        internalRunProtected(monitor);
        // Returns OK whenever internalRunProtected returns; failures leave this method as thrown
        // exceptions.
        return Status.OK_STATUS;
    }

    abstract protected void internalRunProtected(IProgressMonitor monitor) throws Exception;

    public BaseEditor getEditor() {
        return fEditor;
    }

    /**
     * Subclasses could override this method but should not throw exceptions.
     * 
     * Subclasses should not call setEditorBusy(false)
     */
    protected void internalJobFinished(IStatus status) {

    }

    protected String getHeaderMessageTitle(IStatus status) {
        return NLS.bind(Messages.BaseEditorJob_JOB_FAILED, getShortName());
    }

    protected void setHeaderMessage(IStatus status) {
        String title = getHeaderMessageTitle(status);
        // The title also serves as the message key, so jobs with the same title replace each
        // other's message in the message manager.
        getEditor().addLifecycleErrorMessage(title, title, status);
    }

    protected void asyncExec(Runnable runnable) {
        Display.getDefault().asyncExec(runnable);
    }

    protected final void jobFinished(final IStatus status) {
        asyncExec(new Runnable() {
            public void run() {
                if (!getEditor().isDisposed()) {
                    try {
                        if (isUserInitiated()) {
                            if (status.getSeverity() == IStatus.ERROR || status.getSeverity() == IStatus.WARNING) {
                                IStatus headerStatus = status;
                                // An expected status is passed to convertToWarningStatus unless
                                // its exception is an ItemNotFoundException, which keeps the
                                // original severity.
                                if (isExpectedStatus(status)) {
                                    if (!(status.getException() instanceof ItemNotFoundException)) {
                                        headerStatus = ResourceDefJobHelper.convertToWarningStatus(status);
                                    }
                                }

                                headerStatus = ResourceDefJobHelper.createDisplayableStatus(headerStatus);
                                BaseEditorJob.this.setHeaderMessage(headerStatus);
                            }
                        }

                        internalJobFinished(status);
                    } finally {
                        if (fEditorSetBusyTrueWasCalled) {
                            setEditorBusy(false);
                        }
                    }
                }
            }
        });
    }
}
