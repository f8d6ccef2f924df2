package com.ibm.teamp.internal.aix.langdef.ui.helper;

import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;
import com.ibm.teamp.internal.aix.langdef.ui.jobs.LangDefJobHelper;

import java.io.File;
import java.nio.charset.Charset;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

@SuppressWarnings("restriction")
public class LangDefUIHelper {

    /**
     * Shared by every dialog this class opens. When false, open() returns without waiting for the
     * user to close the dialog.
     */
    public static boolean DIALOG_BLOCK_ON_OPEN = true;

    /**
     * Prepares the given text file for editing, temporarily switching the default file encoding to the given one
     * when it is supported and differs from the current default.
     * 
     * @param fileToOpen
     *            the file to prepare.
     * @param characterEncoding
     *            the file encoding
     * @param workbenchPage
     *            the page for the editor.
     * @throws CoreException
     */

    public static void openTextFileInEditor(File fileToOpen, String characterEncoding, IWorkbenchPage workbenchPage)
            throws CoreException {

        // Wraps the local file as a file store, so an editor input can be built without a
        // workspace resource.
        IFileStore fileStore = EFS.getLocalFileSystem().getStore(fileToOpen.toURI());
        FileStoreEditorInput editorInput = new FileStoreEditorInput(fileStore);

        // The current JVM default is kept here so it can be restored below.
        String defaultEncoding = System.getProperty("file.encoding"); //$NON-NLS-1$
        boolean replaceEncoding = false;
        // The switch happens only for a supported charset that differs from the default. An
        // unsupported name leaves the default alone. A null encoding makes Charset.isSupported
        // throw IllegalArgumentException.
        if (!defaultEncoding.equals(characterEncoding) && Charset.isSupported(characterEncoding)) {
            replaceEncoding = true;
        }

        try {
            if (replaceEncoding) {
                System.setProperty("file.encoding", characterEncoding); //$NON-NLS-1$
            }
        } finally {
            // Restoring in finally means the file.encoding property is never left changed after
            // this method returns, even if something throws.
            if (replaceEncoding) {
                System.setProperty("file.encoding", defaultEncoding); //$NON-NLS-1$
            }
        }
    }

    /**
     * Looks up an editor descriptor for the given file, falling back to the system in-place editor, the system
     * external editor and finally the default text editor.
     * 
     * @param fileToOpen
     *            the file to look up an editor for.
     * @param workbenchPage
     *            the page whose workbench provides the editor registry.
     * @throws CoreException
     */
    public static void openFileInEditor(File fileToOpen, IWorkbenchPage workbenchPage) throws CoreException {
        IEditorRegistry editorRegistry = workbenchPage.getWorkbenchWindow().getWorkbench().getEditorRegistry();
        // Fallback order: the registered default editor for the file name, then the system
        // in-place editor, then the system external editor, then the plain text editor.
        IEditorDescriptor descriptor = editorRegistry.getDefaultEditor(fileToOpen.getName());
        if (descriptor == null) {
            if (editorRegistry.isSystemInPlaceEditorAvailable(fileToOpen.getName())) {
                descriptor = editorRegistry.findEditor(IEditorRegistry.SYSTEM_INPLACE_EDITOR_ID);
            } else if (editorRegistry.isSystemExternalEditorAvailable(fileToOpen.getName())) {
                descriptor = editorRegistry.findEditor(IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID);
            }

            // Reached both when no system editor is available and when findEditor finds no
            // descriptor for it.
            if (descriptor == null) {
                descriptor = editorRegistry.findEditor("org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Show an error dialog to the user.
     * 
     * @param errorMessage
     *            an error message to show
     */
    public static void showErrorDialog(String errorMessage) {
        // With a null dialog message, ErrorDialog shows the status message as the dialog text.
        IStatus displayStatus = createErrorStatus(errorMessage);
        showErrorDialog(null, null, displayStatus);
    }

    /**
     * Show an error dialog to the user.
     * 
     * @param progressMessage
     *            a progress message to show the user
     * @param dialogTitle
     *            the title of the error dialog
     * @param e
     *            the exception to report. If present, the status message is taken from the exception
     */
    public static void showErrorDialog(String progressMessage, String dialogTitle, Exception e) {
        // With an exception, the progress message becomes the dialog text and the status text is
        // derived from the exception. Without one, the progress message becomes the status text
        // and the dialog message is null.
        String dialogMessage = e == null ? null : progressMessage;
        String message = e == null ? progressMessage : LangDefJobHelper.getStatusMessage(e);
        IStatus status = new Status(IStatus.ERROR, LangDefUIPlugin.getUniqueIdentifier(), message, e);
        // A status carrying an exception becomes a multi-status whose child names the exception
        // class.
        IStatus displayStatus = LangDefJobHelper.createDisplayableStatus(status);
        showErrorDialog(dialogMessage, dialogTitle, displayStatus);
    }

    /**
     * Show an error to the user.
     * 
     * @param progressMessage
     *            a progress message to show the user
     * @param statusMessage
     *            the message of the status to show
     * @param dialogTitle
     *            the title of the error dialog
     * @param e
     *            the exception to report
     */
    public static void showErrorDialog(String progressMessage, String statusMessage, String dialogTitle, Exception e) {
        IStatus status = new Status(IStatus.ERROR, LangDefUIPlugin.getUniqueIdentifier(), statusMessage, e);
        IStatus displayStatus = LangDefJobHelper.createDisplayableStatus(status);
        showErrorDialog(progressMessage, dialogTitle, displayStatus);
    }

    /**
     * Show an error to the user.
     * 
     * @param progressMessage
     *            a progress message to show the user
     * @param dialogTitle
     *            the title of the error dialog
     * @param status
     *            The status to display
     */
    public static void showErrorDialog(final String progressMessage, final String dialogTitle, final IStatus status) {
        IWorkbench workbench = PlatformUI.getWorkbench();
        // The first workbench window's shell is the parent, or there is no parent when no window
        // is open.
        final Shell parent = workbench.getWorkbenchWindowCount() > 0 ? workbench.getWorkbenchWindows()[0].getShell() : null;

        // The mask covers OK, INFO, WARNING and ERROR, so children of any of these severities are
        // listed in the details.
        final ErrorDialog dialog = new ErrorDialog(parent, dialogTitle, progressMessage, status, IStatus.OK | IStatus.INFO | IStatus.WARNING
                | IStatus.ERROR);
        dialog.setBlockOnOpen(DIALOG_BLOCK_ON_OPEN);

        // Display.getCurrent() is null off the UI thread. In that case the dialog is queued with
        // asyncExec and this method returns before the dialog opens.
        if (Display.getCurrent() == null) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    dialog.open();
                }
            });
        } else {
            dialog.open();
        }

    }

    public static void showInfoDialog(final Shell parent, final String title, final String message) {
        // Same thread rule as showErrorDialog: a caller off the UI thread never waits for the
        // dialog.
        if (Display.getCurrent() == null) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    doShowMessageDialog(parent, title, message, MessageDialog.INFORMATION);
                }
            });
        } else {
            doShowMessageDialog(parent, title, message, MessageDialog.INFORMATION);
        }
    }

    public static void showWarningDialog(final Shell parent, final String title, final String message) {
        if (Display.getCurrent() == null) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    doShowMessageDialog(parent, title, message, MessageDialog.WARNING);
                }
            });
        } else {
            doShowMessageDialog(parent, title, message, MessageDialog.WARNING);
        }
    }

    private static void doShowMessageDialog(Shell parent, String title, String message, int kind) {
        // A single OK button at index 0, which is also the default button.
        MessageDialog dialog = new MessageDialog(parent, title, null, message, kind, new String[] { IDialogConstants.OK_LABEL }, 0);
        dialog.setBlockOnOpen(DIALOG_BLOCK_ON_OPEN);
        dialog.open();
    }

    /**
     * Asks the user a question to be answered via a dialog that will return a boolean response of Yes or No.
     * 
     * @param queryTitle
     *            The title of the dialog that will appear.
     * @param queryMessage
     *            The message the user will see on the dialog above the two choices
     * @return The user's choice. True = Yes is chosen, False = No is chosen.
     */
    public static boolean showQueryDialog(String queryTitle, String queryMessage) {

        // This method does not switch threads, so it must run on the UI thread. Default button
        // index 1 makes No the default answer.
        MessageDialog dialog = new MessageDialog(null, queryTitle, null, queryMessage, MessageDialog.WARNING, new String[] {
                IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1);
        dialog.setBlockOnOpen(DIALOG_BLOCK_ON_OPEN);
        int response = dialog.open();
        // Index 0 is Yes. Any other return code, including closing the dialog without a button,
        // gives false.
        if (response == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create an <code>IStatus</code> to describe an error.
     * 
     * @param errorMessage
     *            The error message
     * @return An error status. The status will be of <code>IStatus.ERROR</code> severity.
     */
    public static IStatus createErrorStatus(String errorMessage) {
        return new Status(IStatus.ERROR, LangDefUIPlugin.getUniqueIdentifier(), errorMessage);
    }

}
