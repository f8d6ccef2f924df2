/*
 * Opens local files in workbench editors and shows error, information, warning and yes/no dialogs.
 * The error and message helpers first check Display.getCurrent(). On a UI thread they open the
 * dialog directly; otherwise they post it to the default display with asyncExec, and the caller
 * returns before anything is shown. All error overloads end in showErrorDialog(String, String,
 * IStatus). The exception-based overloads first build an ERROR status and pass it through
 * ResourceDefJobHelper.createDisplayableStatus. Every dialog created here reads the shared
 * DIALOG_BLOCK_ON_OPEN flag.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.helper;

import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;
import com.ibm.teamp.internal.aix.resourcedef.ui.jobs.ResourceDefJobHelper;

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

public class ResourceDefUIHelper
{

  /**
   * Block the dialogs on open.
   */
  public static boolean DIALOG_BLOCK_ON_OPEN = true;

  /**
   * Creates an editor input for the dsDefinition file, with the default file encoding
   * temporarily switched to the given encoding.
   * <p>
   * 
   * @param existingDsDefinitionFile
   * @param encoding
   * @param workbenchPage
   * @throws CoreException
   */

  public static void openTextFileInEditor(final File existingDsDefinitionFile,
      String encoding, IWorkbenchPage workbenchPage) throws CoreException
  {

    // The file is addressed in place through the local EFS file system, not as a workspace
    // resource.
    IFileStore fileStore = EFS.getLocalFileSystem().getStore(existingDsDefinitionFile.toURI());

    FileStoreEditorInput input = new FileStoreEditorInput(fileStore);

    // file.encoding is a JVM-wide property. It is switched only when the requested charset differs
    // from the current one and is supported, and it stays switched just for the openEditor call.
    // The finally block restores it even if openEditor throws. For example, current "UTF-8" and
    // requested "UTF-8" changes nothing, while current "UTF-8" and requested "ISO-8859-1" switches
    // and then restores.
    String origEncoding = System.getProperty("file.encoding"); //$NON-NLS-1$
    boolean restoreEncoding = false;
    if (!origEncoding.equals(encoding) && Charset.isSupported(encoding))
    {
      restoreEncoding = true;
    }

    try
    {
      if (restoreEncoding)
      {
        System.setProperty("file.encoding", encoding); //$NON-NLS-1$
      }
      workbenchPage.openEditor(input, "org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
    }
    finally
    {
      if (restoreEncoding)
      {
        System.setProperty("file.encoding", origEncoding); //$NON-NLS-1$
      }
    }
  }

  /**
   * Looks up the editor for the file, falling back to the system editors or the default text
   * editor.
   */

  public static void openFileInEditor(final File file, IWorkbenchPage page)
      throws CoreException
  {

    IEditorRegistry editorReg = page.getWorkbenchWindow()
        .getWorkbench().getEditorRegistry();

    // The lookup order is: the editor registered for the file name, then the system in-place
    // editor, then the system external editor, then the default text editor.
    IEditorDescriptor desc = editorReg.getDefaultEditor(file.getName());

    if (desc == null)
    {
      if (editorReg.isSystemInPlaceEditorAvailable(file.getName()))
      {
        desc = editorReg
            .findEditor("org.eclipse.ui.systemInPlaceEditor"); //$NON-NLS-1$
      }
      else if (editorReg
          .isSystemExternalEditorAvailable(file.getName()))
      {
        desc = editorReg
            .findEditor("org.eclipse.ui.systemExternalEditor"); //$NON-NLS-1$
      }
      // This also catches the case where findEditor returned null for a system editor id.
      if (desc == null)
      {
        desc = editorReg
            .findEditor("org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
      }
    }
    page.openEditor(new FileStoreEditorInput(EFS.getLocalFileSystem()
        .getStore(file.toURI())), desc.getId());
  }

  /**
   * A null title and a null message leave ErrorDialog to use its default title and the status
   * text.
   */
  public static void showErrorDialog(String errorMessage)
  {
    IStatus parentStatus = createErrorStatus(errorMessage);
    showErrorDialog(null, null, parentStatus);
  }

  public static void showErrorDialog(String errorMessage, String dialogTitle, Exception ex)
  {
    // With no exception, the text moves into the status and the dialog message becomes null, so
    // the text is shown once. With an exception, the dialog shows errorMessage, and the status
    // text is derived from the exception. For example, a ConnectionException gives
    // DsDefJobContext_CONNECTION_ERROR, and createDisplayableStatus then adds a child naming the
    // exception class.
    String logMessage;
    if (ex == null)
    {
      logMessage = errorMessage;
      errorMessage = null;
    }
    else
    {
      logMessage = errorMessage;
    }

    String parentStatusMessage = logMessage;
    if (ex != null)
    {
      parentStatusMessage = ResourceDefJobHelper.getStatusMessage(ex);
    }
    IStatus parentStatus = new Status(IStatus.ERROR, ResourceDefUIPlugin.getUniqueIdentifier(),
        parentStatusMessage, ex);
    parentStatus = ResourceDefJobHelper.createDisplayableStatus(parentStatus);

    showErrorDialog(errorMessage, dialogTitle, parentStatus);
  }

  /**
   * Here the caller supplies the dialog text and the status text separately. A null exception
   * leaves the status unwrapped by createDisplayableStatus.
   */
  public static void showErrorDialog(String errorMessage, String logMessage, String dialogTitle,
      Exception ex)
  {
    IStatus parentStatus = new Status(IStatus.ERROR, ResourceDefUIPlugin.getUniqueIdentifier(),
        logMessage, ex);
    parentStatus = ResourceDefJobHelper.createDisplayableStatus(parentStatus);
    showErrorDialog(errorMessage, dialogTitle, parentStatus);
  }

  public static void showErrorDialog(final String errorMessage, final String dialogTitle,
      final IStatus status)
  {
    // The first workbench window's shell is the parent; with no window open, the dialog has no
    // parent.
    IWorkbench wb = PlatformUI.getWorkbench();
    Shell shell = null;
    if (wb.getWorkbenchWindowCount() > 0)
      shell = wb.getWorkbenchWindows()[0].getShell();
    // The mask lets child statuses of ERROR, WARNING or INFO severity appear in the details list.
    final ErrorDialog dialog = new ErrorDialog(shell, dialogTitle, errorMessage, status,
        IStatus.ERROR | IStatus.WARNING | IStatus.INFO);
    dialog.setBlockOnOpen(DIALOG_BLOCK_ON_OPEN);
    // The dialog is built on the calling thread. With no current display, only the open call is
    // posted to the UI thread.
    if (Display.getCurrent() == null)
    {
      Display.getDefault().asyncExec(new Runnable()
      {
        public void run()
        {
          dialog.open();
        }
      });
    }
    else
    {
      dialog.open();
    }
  }

  public static void showInfoDialog(Shell shell, String dialogTitle, String message)
  {
    // These are final copies for the anonymous Runnable; the direct branch passes the same values.
    final Shell parent = shell;
    final String title = dialogTitle;
    final String msg = message;
    if (Display.getCurrent() == null)
    {
      Display.getDefault().asyncExec(new Runnable()
      {
        public void run()
        {
          doShowMessageDialog(parent, title, msg, MessageDialog.INFORMATION);
        }
      });
    }
    else
    {
      doShowMessageDialog(parent, title, message, MessageDialog.INFORMATION);
    }
  }

  public static void showWarningDialog(Shell shell, String dialogTitle, String message)
  {
    final Shell parent = shell;
    final String title = dialogTitle;
    final String msg = message;
    if (Display.getCurrent() == null)
    {
      Display.getDefault().asyncExec(new Runnable()
      {
        public void run()
        {
          doShowMessageDialog(parent, title, msg, MessageDialog.WARNING);
        }
      });
    }
    else
    {
      doShowMessageDialog(parent, title, message, MessageDialog.WARNING);
    }
  }

  private static void doShowMessageDialog(Shell shell, String dialogTitle, String message,
      int type)
  {
    // The dialog has a single OK button at index 0, which is the default.
    MessageDialog dialog = new MessageDialog(shell, dialogTitle, null,
        message, type, new String[]
        { IDialogConstants.OK_LABEL }, 0); // OK is the default
    dialog.setBlockOnOpen(DIALOG_BLOCK_ON_OPEN);
    dialog.open();
  }

  public static boolean showQueryDialog(String title, String message)
  {
    // The dialog has no parent shell. Yes is index 0 and No is index 1, with No as the default, so
    // only choosing Yes returns true.
    MessageDialog dialog = new MessageDialog(null, title, null,
        message, MessageDialog.WARNING, new String[]
          { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1); // no is the default
    dialog.setBlockOnOpen(DIALOG_BLOCK_ON_OPEN);

    if (dialog.open() == 0)
    {
      return true;
    }

    return false;
  }

  /**
   * The status carries no exception, so createDisplayableStatus returns it unchanged.
   */
  public static IStatus createErrorStatus(String message)
  {
    return new Status(IStatus.ERROR, ResourceDefUIPlugin.getUniqueIdentifier(), message);
  }

}
