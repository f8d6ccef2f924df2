package com.ibm.teamp.internal.aix.langdef.ui.jobs;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.LoginFailureException;
import com.ibm.team.repository.common.NotLoggedInException;
import com.ibm.team.repository.common.StaleDataException;
import com.ibm.team.repository.common.transport.ConnectionException;
import com.ibm.team.repository.common.transport.HostUnknownException;
import com.ibm.team.repository.transport.client.AuthenticationException;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

@SuppressWarnings("restriction")
public class LangDefJobHelper {

    protected static final String PLUGIN_ID = LangDefUIPlugin.getUniqueIdentifier();

    /**
     * Convert the given status to a warning. Status that has a severity of IStatus.ERROR will be converted into a
     * warning, recursively for its children, and the warning returned. Other statuses are returned unchanged.
     */
    public static IStatus convertToWarningStatus(IStatus status) {
        // Anything below ERROR, including CANCEL, is returned as is.
        if (status.getSeverity() != IStatus.ERROR) {
            return status;
        }
        // A leaf keeps its message and exception but takes this plugin's id, and its code becomes
        // OK (0).
        if (status.getChildren().length == 0) {
            // status has no children, just create an IStatus of warning severity
            return new Status(IStatus.WARNING, PLUGIN_ID, status.getMessage(), status.getException());
        } else {
            IStatus[] statuses = status.getChildren();
            IStatus[] newStatuses = new IStatus[statuses.length];
            for (int i = 0; i < newStatuses.length; i++) {
                newStatuses[i] = convertToWarningStatus(statuses[i]);
            }
            // MultiStatus takes the highest severity among the converted children. For example,
            // children ERROR and CANCEL become WARNING and CANCEL, so the result has CANCEL
            // severity, not WARNING.
            return new MultiStatus(PLUGIN_ID, status.getCode(), newStatuses, status.getMessage(), status
                    .getException());
        }
    }

    /**
     * @param exception
     *            The exception to describe.
     * @return A displayable line for the exception. Details can be found in the stack trace of the status. 
     */
    public static String getStatusMessage(Throwable exception) {
        // The first matching type wins, so subtypes must be tested before their supertypes.
        // Non-null data is assumed to be an IItemHandle.
        if (exception instanceof ItemNotFoundException) {
            ItemNotFoundException itemNotFound = (ItemNotFoundException) exception;
            if (itemNotFound.getData() != null) {
                return NLS.bind(Messages.LangDefJobContext_COULD_NOT_FIND_DELETED_ITEM, ((IItemHandle) itemNotFound
                        .getData()).getItemType().getName());
            }
            return Messages.LangDefJobContext_ITEM_NOT_FOUND;
        }
        if (exception instanceof NotLoggedInException) {
            return Messages.LangDefJobContext_NOT_LOGGED_IN;
        }
        if (exception instanceof LoginFailureException) {
            return Messages.LangDefJobContext_LOGIN_FAILURE;
        }
        if (exception instanceof AuthenticationException) {
            return Messages.LangDefJobContext_AUTHENTICATION_FAILURE;
        }
        if (exception instanceof ConnectionException) {
            return Messages.LangDefJobContext_CONNECTION_ERROR;
        }
        if (exception instanceof HostUnknownException) {
            return Messages.LangDefJobContext_UNKNOWN_HOST;
        }
        if (exception instanceof StaleDataException) {
            StaleDataException staleData = (StaleDataException) exception;
            if (staleData.getData() != null) {
                return NLS.bind(Messages.LangDefJobContext_STALE_DATA_X, ((IItemHandle) staleData
                        .getData()).getItemType().getName());
            }
            return Messages.LangDefJobContext_STALE_DATA;
        }
        // The fallback is the simple class name, e.g. "IOException". A null exception throws
        // NullPointerException here.
        return exception.getClass().getSimpleName();
    }

    /**
     * Create a status suitable for end user display. If this status
     * is not a multi-status and has an exception, then this method creates
     * a multi-status with a top-level status (that contains the
     * UI-friendly message) and a single child status (that contains the
     * classname of the exception). 
     * @param status
     * @return
     */
    public static IStatus createDisplayableStatus(IStatus status) {
        IStatus displayStatus = status;
        // Multi-statuses and statuses without an exception are returned unchanged.
        if (!status.isMultiStatus() && status.getException() != null) {
            // The parent keeps the exception so its stack trace stays reachable. The child carries
            // only the fully qualified class name, with no exception.
            IStatus child = new Status(status.getSeverity(), PLUGIN_ID, status.getException().getClass().getName(), null);
            displayStatus = new MultiStatus(PLUGIN_ID, 32, status.getMessage(), status.getException());
            ((MultiStatus) displayStatus).add(child);
        }
        return displayStatus;
    }

    /**
     * Indicate if the given exception is a common exception that results from failures during
     * processing or that is expected by the user.
     * 
     * @param e
     *            The exception
     * @return Whether the exception represents a common exception.
     */
    public static boolean isExpectedException(Exception e) {
        // Uses the static shared context with a null job and a null message. The context's stored
        // run state is not touched.
        return fContext.isExpectedStatus(null, new Status(IStatus.ERROR, LangDefUIPlugin.getUniqueIdentifier(), null, e));
    }

    // Shared job context used to classify exceptions.
    protected static LangDefJobContext fContext = new LangDefJobContext();
}
