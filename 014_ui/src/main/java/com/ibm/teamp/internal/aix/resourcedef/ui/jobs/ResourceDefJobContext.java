/*
 * Serves as the job context for ResourceDefJob instances: it checks the repository before
 * user-initiated jobs and turns each job's final status into what is stored and shown.
 * checkPreconditions records in fPreconditionsFailed whether validation failed, and
 * internalHandleStatus later reads that flag. handleStatus first removes items named by
 * ItemNotFoundException anywhere in the status tree. Unless the top exception is a
 * PermissionDeniedException, it then rewrites the status and may open an error dialog. The result
 * goes to the job's jobFinished and is kept for getStatus. Each method casts the job to
 * ResourceDefJob.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.jobs;

import com.ibm.team.foundation.client.util.FoundationJobContext;
import com.ibm.team.foundation.rcp.ui.util.FoundationUIUtils;
import com.ibm.team.process.common.advice.TeamOperationCanceledException;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.PermissionDeniedException;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;
import com.ibm.teamp.internal.aix.resourcedef.ui.helper.ItemNotFoundHelper;
import com.ibm.teamp.internal.aix.resourcedef.ui.helper.ResourceDefUIHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class ResourceDefJobContext extends FoundationJobContext
{

  protected static final String PLUGIN_ID = ResourceDefUIPlugin.getUniqueIdentifier();

  protected boolean fPreconditionsFailed;

  protected IStatus fStatus;

  public boolean isExpectedStatus(Job job, IStatus status)
  {
    // A multi-status counts as expected only if every child does, checked recursively. One with no
    // children counts as expected.
    if (status.isMultiStatus())
    {
      IStatus[] children = status.getChildren();
      for (IStatus child : children)
      {
        if (!isExpectedStatus(job, child))
        {
          return false;
        }
      }

      return true;
    }

    // Item-not-found cases are always expected; all other statuses are decided by the superclass.
    if (isItemNotFound(status))
    {
      return true;
    }

    return super.isExpectedStatus(job, status);
  }

  public IStatus checkPreconditions(Job job, IProgressMonitor monitor) throws Exception
  {
    // The flag is cleared before the early return, so a job that is not user-initiated never
    // leaves it set.
    fPreconditionsFailed = false;

    IStatus status = Status.OK_STATUS;

    // Jobs that are not user-initiated skip validation and get null rather than an OK status.
    if (!((ResourceDefJob) job).isUserInitiated())
    {
      return null;
    }

    if (((ResourceDefJob) job).getJobTeamRepository() != null)
    {
      status = validateRepository(((ResourceDefJob) job).getJobTeamRepository(), monitor);
      // For example, a CANCEL result from validation sets the flag, while a WARNING or OK result
      // does not.
      fPreconditionsFailed = !status.isOK() && status.getSeverity() != IStatus.WARNING;
    }

    return status;
  }
    
  /**
   * Validates the specified repository connection.
   * This method may be overridden
   */
  protected IStatus validateRepository(ITeamRepository repository, IProgressMonitor monitor) {
    return FoundationUIUtils.validateRepository(repository, false, monitor);
  }

  public IStatus createStatus(Job job, Exception exception)
  {
    return createStatus(job, null, exception);
  }

  protected IStatus createStatus(Job job, String message, Throwable throwable)
  {
    // Cancellation drops both message and throwable and yields the shared CANCEL status.
    // Everything else becomes an ERROR status, using the given message or text derived from the
    // throwable.
    if (throwable instanceof OperationCanceledException
        || throwable instanceof TeamOperationCanceledException)
    {
      return Status.CANCEL_STATUS;
    }
    else
    {
      return new Status(IStatus.ERROR, PLUGIN_ID, message == null ? getStatusMessage(throwable) : message, throwable);
    }
  }

  protected String getStatusMessage(Throwable throwable)
  {
    return ResourceDefJobHelper.getStatusMessage(throwable);
  }

  public final void handleStatus(Job job, IStatus status)
  {
    // Removal runs first, for every severity and even for permission errors.
    handleItemNotFoundExceptions(status);
    IStatus displayableStatus = status;
    // A permission-denied status skips rewriting and dialogs and is stored as given.
    if (!isProcessError(status))
    {
      displayableStatus = internalHandleStatus(job, status);
    }

    ((ResourceDefJob) job).jobFinished(displayableStatus);

    fStatus = displayableStatus;
  }

  protected final boolean isProcessError(IStatus status)
  {
    // Only the top-level exception is checked; child statuses are not examined.
    if (status.getException() instanceof PermissionDeniedException)
    {
      return true;
    }

    return false;
  }

  protected void handleItemNotFoundExceptions(IStatus status)
  {
    if (status.getException() instanceof ItemNotFoundException)
    {
      ItemNotFoundException infe = (ItemNotFoundException) status.getException();
      // Data that is not an item handle is ignored. The loop that follows visits children, and a
      // plain Status has none.
      if (infe.getData() != null && infe.getData() instanceof IItemHandle)
      {
        updateItemManager((IItemHandle) infe.getData());
      }
    }

    for (IStatus childStatus : status.getChildren())
    {
      handleItemNotFoundExceptions(childStatus);
    }
  }

  public IStatus getStatus()
  {
    return fStatus;
  }

  protected boolean isItemNotFound(IStatus status)
  {
    // This is true when the status itself holds an ItemNotFoundException or when it has exactly
    // one child that does. For example, a multi-status with two item-not-found children fails here
    // but is already accepted by the multi-status branch of isExpectedStatus.
    if ((!(status.getException() instanceof ItemNotFoundException))
        && (status.getChildren().length != 1 || !(status.getChildren()[0].getException() instanceof ItemNotFoundException)))
    {
      return false;
    }

    return true;
  }

  /**
   * Removes the given item from the item manager of its repository.
   * 
   * @param itemHandle
   */
  protected void updateItemManager(IItemHandle itemHandle)
  {
    ItemNotFoundHelper.updateItemManager(itemHandle);
  }

  protected IStatus internalHandleStatus(Job job, IStatus status)
  {
    ResourceDefJob resourceDefJob = (ResourceDefJob) job;
    IStatus displayStatus = status;
    // This applies only after a failed precondition check. CANCEL becomes a login-canceled
    // warning, a status without an exception becomes a could-not-connect error, and any other
    // status is rebuilt from its exception.
    if (fPreconditionsFailed && !status.isOK())
    {
      if (status.getSeverity() == IStatus.CANCEL)
      {
        displayStatus = new Status(IStatus.WARNING, PLUGIN_ID,
            Messages.DsDefJobContext_LOGIN_CANCELED, null);
      }
      else if (status.getException() == null)
      {
        displayStatus = new Status(IStatus.ERROR, PLUGIN_ID,
            Messages.DsDefJobContext_COULD_NOT_CONNECT, null);
      }
      else
      {
        displayStatus = createStatus(job, null, status.getException());
      }
    }

    // The original severity decides the conversion, but displayStatus is what gets converted. For
    // example, a precondition CANCEL already became a WARNING above, so nothing is converted here.
    if (status.getSeverity() == IStatus.ERROR && resourceDefJob.isWarnOnError())
    {
      displayStatus = ResourceDefJobHelper.convertToWarningStatus(displayStatus);
    }

    // A dialog appears only for user-initiated jobs, and only if the status is still ERROR after
    // the steps above.
    if (resourceDefJob.isUserInitiated() && displayStatus.getSeverity() == IStatus.ERROR)
    {
      showErrorDialog(job, displayStatus);
    }
    return displayStatus;
  }

  protected void showErrorDialog(final Job job, IStatus status)
  {
    String dialogTitle = NLS.bind(Messages.DsDefJobContext_ERROR_DURING_JOB,
        ((ResourceDefJob) job).getShortName());
    IStatus tmpStatus = status;

    // Expected errors are shown with warning severity inside the dialog, except when the top
    // exception is ItemNotFoundException, which keeps ERROR.
    if (isExpectedStatus(job, status) && status.getSeverity() == IStatus.ERROR
        && !(status.getException() instanceof ItemNotFoundException))
    {
      tmpStatus = ResourceDefJobHelper.convertToWarningStatus(status);
    }

    // A single status with an exception gains a child naming the exception class for the details
    // area.
    tmpStatus = ResourceDefJobHelper.createDisplayableStatus(tmpStatus);

    final String message = NLS.bind(Messages.DsDefJobContext_JOB_FAILED, job.getName());

    doShowErrorDialog(message, dialogTitle, tmpStatus);
  }

  protected void asyncExec(Runnable runnable)
  {
    Display.getDefault().asyncExec(runnable);
  }

  protected void doShowErrorDialog(final String message, final String dialogTitle,
      final IStatus status)
  {
    // When called off the UI thread, the dialog opens later, so handleStatus does not wait for it.
    ResourceDefUIHelper.showErrorDialog(message, dialogTitle, status);
  }

}
