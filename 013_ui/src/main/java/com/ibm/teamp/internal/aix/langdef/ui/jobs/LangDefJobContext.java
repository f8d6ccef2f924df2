package com.ibm.teamp.internal.aix.langdef.ui.jobs;

import com.ibm.team.foundation.client.util.FoundationJobContext;
import com.ibm.team.foundation.rcp.ui.util.FoundationUIUtils;
import com.ibm.team.process.common.advice.TeamOperationCanceledException;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.PermissionDeniedException;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;
import com.ibm.teamp.internal.aix.langdef.ui.helper.ItemNotFoundHelper;
import com.ibm.teamp.internal.aix.langdef.ui.helper.LangDefUIHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * Holds per-run state in fields (precondition outcome, final status), so each context serves one
 * job run at a time.
 */
@SuppressWarnings("restriction")
public class LangDefJobContext extends FoundationJobContext {

    protected static final String PLUGIN_ID = LangDefUIPlugin.getUniqueIdentifier();

    /**
     * Set by checkPreconditions and read by internalHandleStatus for the same run.
     */
    protected boolean fPreconditionsFailed;
    protected IStatus fStatus;

    public boolean isExpectedStatus(Job job, IStatus s) {
        // A multi-status is expected only if all its children are. One with no children counts as
        // expected.
        if (s.isMultiStatus()) {
            for (IStatus child : s.getChildren()) {
                if (!isExpectedStatus(job, child)) {
                    return false;
                }
            }
            return true;
        }
        // Missing items are always expected. This check runs before the superclass rules.
        if (isItemNotFound(s)) {
            return true;
        }
        return super.isExpectedStatus(job, s);
    }

    public IStatus checkPreconditions(Job job, IProgressMonitor monitor) throws Exception {
        //reset
        fPreconditionsFailed = false;
        // The flag is reset first, so a failure from an earlier run of this context does not carry
        // over.
        IStatus result = Status.OK_STATUS;

        // The job must be a LangDefJob, or the cast throws. Background jobs skip validation and
        // get null rather than OK_STATUS.
        if (!((LangDefJob) job).isUserInitiated()) {
            return null;
        }
        if (((LangDefJob) job).getJobTeamRepository() != null) {
            result = validateRepository(((LangDefJob) job).getJobTeamRepository(), monitor);
            // A WARNING still counts as passed. Any other non-OK result, such as ERROR or CANCEL,
            // marks the preconditions failed, and internalHandleStatus then rewrites the job's
            // result.
            fPreconditionsFailed = !result.isOK() && result.getSeverity() != IStatus.WARNING;
        }
        return result;
    }

    protected IStatus validateRepository(ITeamRepository repository, IProgressMonitor monitor) {
        return FoundationUIUtils.validateRepository(repository, false, monitor);
    }

    public IStatus createStatus(Job job, Exception exception) {
        return createStatus(job, null, exception);
    }

    protected IStatus createStatus(Job job, String message, Throwable exception) {
        // Either cancel exception yields the shared CANCEL_STATUS, and any message passed in is
        // dropped.
        if (exception instanceof OperationCanceledException || exception instanceof TeamOperationCanceledException) {
            // canceled
            return Status.CANCEL_STATUS;
        }
        if (message == null) {
            message = getStatusMessage(exception);
        }
        return new Status(IStatus.ERROR, PLUGIN_ID, message, exception);
    }

    /**
     * @param exception
     *            The exception to describe.
     * @return A displayable line for the exception. Details can be found in the stack trace of the status. 
     */
    protected String getStatusMessage(Throwable exception) {
        return LangDefJobHelper.getStatusMessage(exception);
    }

    /**
     * Handle the status of the job. First, ItemNotFound exceptions in the status are used to update the item
     * manager. Then, if the status is not a process error, it is passed to
     * <code>internalHandleStatus(Job, IStatus)</code>. Finally <code>LangDefJob#jobFinished(IStatus)</code> of the
     * job is invoked with the resulting status.
     * 
     * @param job
     *            The job to handle
     * @param status
     *            The status returned by the job.
     */
    public final void handleStatus(Job job, IStatus status) {
        // The item manager is updated for every result, including permission-denied ones, before
        // any conversion or dialog.
        handleItemNotFoundExceptions(status);
        IStatus internalStatus = status;
        // Permission-denied statuses bypass conversion and dialogs and are stored exactly as the
        // job returned them.
        if (!isProcessError(status)) {
            internalStatus = internalHandleStatus(job, status);
        }

        //Signal job is finished
        ((LangDefJob) job).jobFinished(internalStatus);
        // This is set only after jobFinished returns, so getStatus called inside jobFinished still
        // gives the previous value (null on the first run).
        fStatus = internalStatus;
    }

    /**
     * Indicate if the given status represents a process error, that is, a status whose exception is a
     * <code>PermissionDeniedException</code>.
     * 
     * @param status
     *            The status to check for process errors.
     * @return Whether the given status represents a process error.
     */
    protected final boolean isProcessError(IStatus status) {
        if (status.getException() instanceof PermissionDeniedException) {
            return true;
        }
        return false;
    }

    protected void handleItemNotFoundExceptions(IStatus status) {
        // Only the exception's data is used. The recursion below reaches item-not-found exceptions
        // at any depth.
        if (status.getException() instanceof ItemNotFoundException) {
            ItemNotFoundException itemNotFound = (ItemNotFoundException) status.getException();
            // Data that is not an IItemHandle is ignored.
            if (itemNotFound.getData() != null && itemNotFound.getData() instanceof IItemHandle) {
                updateItemManager((IItemHandle) itemNotFound.getData());
            }
        }
        for (IStatus child : status.getChildren()) {
            handleItemNotFoundExceptions(child);
        }
    }

    /**
     * Returns the status of the job when the job has finished running.
     */
    public IStatus getStatus() {
        return fStatus;
    }

    /**
     * Looks one level down only. A status with exactly one child holding ItemNotFoundException
     * matches; two such children, or deeper nesting, do not.
     */
    protected boolean isItemNotFound(IStatus status) {
        if (status.getException() instanceof ItemNotFoundException) {
            return true;
        }
        IStatus[] children = status.getChildren();
        if (children.length == 1 && children[0].getException() instanceof ItemNotFoundException) {
            return true;
        }
        return false;
    }

    protected void updateItemManager(IItemHandle itemHandle) {
        ItemNotFoundHelper.updateItemManager(itemHandle);
    }

    /**
     * Handle the status of a job. The given status is one that has been determined to <b>not</b> be a
     * process error. Subclasses must return the status that should be presented to the user. In most cases, this is
     * the status returned by the job. However, it may be different (e.g. a warning message instead of an error) or
     * result in a dialog popping up. Subclasses may override this method to customize error dialog messages.
     * 
     * @param job
     *            The job that has finished.
     * @param status
     *            The status of the job.
     */
    protected IStatus internalHandleStatus(Job job, IStatus status) {
        LangDefJob processJob = (LangDefJob) job;
        IStatus newStatus = status;

        // a failed precondition turns a canceled login into a warning - otherwise it is an error status
        if (fPreconditionsFailed && !status.isOK()) {
            // Applies only after a failed precondition. CANCEL means the login was cancelled and
            // becomes a warning. No exception becomes a generic connection error. Otherwise the
            // status is rebuilt from the exception, which may itself yield CANCEL_STATUS.
            if (status.getSeverity() == IStatus.CANCEL) {
                newStatus = new Status(IStatus.WARNING, PLUGIN_ID, Messages.LangDefJobContext_LOGIN_CANCELED, null);
            } else if (status.getException() == null) {
                newStatus = new Status(IStatus.ERROR, PLUGIN_ID, Messages.LangDefJobContext_COULD_NOT_CONNECT, null);
            } else {
                newStatus = createStatus(job, null, status.getException());
            }
        }

        // Tests the job's original severity. convertToWarningStatus leaves non-error statuses
        // unchanged, so a warning or cancel from the step above passes through.
        if (status.getSeverity() == IStatus.ERROR && processJob.isWarnOnError()) {
            newStatus = LangDefJobHelper.convertToWarningStatus(newStatus);
        }

        // Only user-initiated jobs whose final status is still ERROR get a dialog. Warnings are
        // returned silently.
        if (processJob.isUserInitiated() && newStatus.getSeverity() == IStatus.ERROR) {
            showErrorDialog(job, newStatus);
        }
        return newStatus;
    }

    protected void showErrorDialog(Job job, IStatus status) {
        String dialogTitle = NLS.bind(Messages.LangDefJobContext_ERROR_DURING_JOB, ((LangDefJob) job).getShortName());

        IStatus temporaryStatusToShowInDialog = status;
        // Expected errors other than item-not-found are shown as warnings, but only in the dialog.
        // The returned status keeps ERROR severity.
        if (isExpectedStatus(job, status) && status.getSeverity() == IStatus.ERROR && !(status.getException() instanceof ItemNotFoundException)) {
            //some exceptions are expected and only need to be shown as a warning
            temporaryStatusToShowInDialog = LangDefJobHelper.convertToWarningStatus(status);
        }
        //after it has been determined whether the severity should be changed, the message can be changed
        //it is better to show process errors in a multi status then to try and figure out the children immediately
        temporaryStatusToShowInDialog = LangDefJobHelper.createDisplayableStatus(temporaryStatusToShowInDialog);
        doShowErrorDialog(NLS.bind(Messages.LangDefJobContext_JOB_FAILED, job.getName()), dialogTitle, temporaryStatusToShowInDialog);
    }

    protected void asyncExec(Runnable runnable) {
        Display.getDefault().asyncExec(runnable);
    }

    /**
     * Protected so subclasses can change how the dialog is presented.
     */
    protected void doShowErrorDialog(String dialogMessage, String dialogTitle, IStatus temporaryStatusToShowInDialog) {
        LangDefUIHelper.showErrorDialog(dialogMessage, dialogTitle, temporaryStatusToShowInDialog);
    }

}
