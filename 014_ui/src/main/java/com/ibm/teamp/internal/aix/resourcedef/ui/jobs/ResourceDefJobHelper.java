/*
 * Provides static helpers that turn exceptions and statuses into user-facing form.
 * getStatusMessage maps known repository and transport exceptions to localized texts, with the
 * exception's simple class name as fallback. convertToWarningStatus lowers ERROR severity through
 * a status tree. createDisplayableStatus wraps a lone status that carries an exception so that
 * dialogs list the exception class. isExpectedException classifies a bare exception through one
 * shared ResourceDefJobContext.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.jobs;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.LoginFailureException;
import com.ibm.team.repository.common.NotLoggedInException;
import com.ibm.team.repository.common.StaleDataException;
import com.ibm.team.repository.common.transport.ConnectionException;
import com.ibm.team.repository.common.transport.HostUnknownException;
import com.ibm.team.repository.transport.client.AuthenticationException;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class ResourceDefJobHelper
{
  
  protected static final String PLUGIN_ID = ResourceDefUIPlugin.getUniqueIdentifier();

  /**
   * This context is created at class load and is used only for isExpectedStatus, with a null job.
   */
  protected static ResourceDefJobContext fContext = new ResourceDefJobContext();
  
  public static IStatus convertToWarningStatus(IStatus status)
  {
    // A non-ERROR status is returned with its children untouched, so an OK parent keeps any ERROR
    // children it has.
    if (status.getSeverity() != IStatus.ERROR)
    {
      return status;
    }
    else if (status.getChildren().length == 0)
    {
      // The leaf keeps its message and exception, but its code is not carried over.
      return new Status(IStatus.WARNING, PLUGIN_ID, status.getMessage(), status.getException());
    }
    else
    {
      IStatus[] children = status.getChildren();
      IStatus[] convertedChildren = new IStatus[children.length];
      for (int i = 0; i < convertedChildren.length; i++)
      {
        convertedChildren[i] = convertToWarningStatus(children[i]);
      }
      
      // The code, message and exception are kept, and the new MultiStatus takes its severity from
      // the converted children.
      return new MultiStatus(PLUGIN_ID, status.getCode(), convertedChildren, status.getMessage(), status.getException());
    }
  }
  
  public static String getStatusMessage(Throwable throwable)
  {
    if (throwable instanceof ItemNotFoundException)
    {
      ItemNotFoundException infe = (ItemNotFoundException) throwable;
      if (infe.getData() != null)
      {
        // Data, when present, is read as an item handle, and its item type name fills the message.
        return NLS.bind(Messages.DsDefJobContext_COULD_NOT_FIND_DELETED_ITEM, ((IItemHandle) infe.getData()).getItemType().getName());
      }
      else
      {
        return Messages.DsDefJobContext_ITEM_NOT_FOUND;
      }
    }
    else if (throwable instanceof NotLoggedInException)
    {
      return Messages.DsDefJobContext_NOT_LOGGED_IN;
    }
    else if (throwable instanceof LoginFailureException)
    {
      return Messages.DsDefJobContext_LOGIN_FAILURE;
    }
    else if (throwable instanceof AuthenticationException)
    {
      return Messages.DsDefJobContext_AUTHENTICATION_FAILURE;
    }
    else if (throwable instanceof ConnectionException)
    {
      return Messages.DsDefJobContext_CONNECTION_ERROR;
    }
    else if (throwable instanceof HostUnknownException)
    {
      return Messages.DsDefJobContext_UNKNOWN_HOST;
    }
    else if (throwable instanceof StaleDataException)
    {
      StaleDataException sde = (StaleDataException) throwable;
      if (sde.getData() != null)
      {
        return NLS.bind(Messages.DsDefJobContext_STALE_DATA_X, ((IItemHandle) sde.getData()).getItemType().getName());
      }
      else
      {
        return Messages.DsDefJobContext_STALE_DATA;
      }
    }

    // This is the fallback for anything unlisted: for example, an IllegalStateException yields
    // "IllegalStateException".
    return throwable.getClass().getSimpleName();
  }

  public static IStatus createDisplayableStatus(IStatus status)
  {
    IStatus displayStatus = status;
    // Multi-statuses and statuses without an exception are returned as is. Otherwise the original
    // message becomes the parent text, and the child carries the fully qualified exception class
    // name; for a ConnectionException, that is
    // com.ibm.team.repository.common.transport.ConnectionException.
    if (!status.isMultiStatus() && status.getException() != null)
    {
      IStatus childStatus = new Status(status.getSeverity(), PLUGIN_ID, status.getException().getClass().getName(), null);
      displayStatus = new MultiStatus(PLUGIN_ID, 32, status.getMessage(), status.getException());
      ((MultiStatus) displayStatus).add(childStatus);
    }
    return displayStatus;
  }
  
  public static boolean isExpectedException(Exception e)
  {
    // The exception is wrapped in an ERROR status for the context. Item-not-found exceptions are
    // therefore always expected, and all others are decided by FoundationJobContext.
    IStatus status = new Status(IStatus.ERROR, ResourceDefUIPlugin.getUniqueIdentifier(), null, e);
    return fContext.isExpectedStatus(null, status);
  }
}
