/*
 * Tells the user that a repository item is gone and removes that item from its repository's item
 * manager. handleDeletedResourceDefinition builds a status whose text names the item's type. It
 * queues an error dialog on the UI thread and then calls updateItemManager at once, so the removal
 * normally happens before the dialog is seen. updateItemManager can also be called on its own;
 * ResourceDefJobContext calls it for item-not-found errors.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.helper;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;
import com.ibm.teamp.internal.aix.resourcedef.ui.dialogs.ResourceDefUIDialogMessages;

import java.util.Collections;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A helper class to show a particular dialog or remove the ItemNotFoundException-causing data set
 * definition item from IItemManager.
 */
public class ItemNotFoundHelper
{

  public static void handleDeletedResourceDefinition(IItemHandle ResourceDefinition, int severity)
  {
    // A null message lets the error dialog use the status text as its main message.
    handleDeletedResourceDefinition(ResourceDefinition, null, severity);
  }

  public static void handleDeletedResourceDefinition(IItemHandle ResourceDefinition, String message,
      int severity)
  {
    Status status = new Status(severity, ResourceDefUIPlugin.getUniqueIdentifier(), NLS.bind(
        ResourceDefUIDialogMessages.SELECTED_DATA_SET_DEFINITION_DELETED, ResourceDefinition
            .getItemType().getName()));
    displayErrorDialog(
        ResourceDefUIDialogMessages.DATA_SET_DEFINITION_DELETED_ERROR_DIALOG_TITLE, message, status);

    updateItemManager(ResourceDefinition);
  }

  public static void updateItemManager(IItemHandle ResourceDefinition)
  {
    // The handle's origin is taken to be its repository. A handle with no origin is left
    // untouched.
    ITeamRepository repository = (ITeamRepository) ResourceDefinition.getOrigin();
    if (repository != null)
      repository.itemManager().applyItemDeletes(Collections.singletonList(ResourceDefinition));
  }

  protected static void displayErrorDialog(final String title, final String message,
      final Status status)
  {
    // asyncExec returns at once, so a caller on any thread is not held up by the dialog.
    Display.getDefault().asyncExec(new Runnable()
    {
      public void run()
      {
        // openError blocks until the dialog closes. The temporary parent shell is then disposed in
        // the finally block, even if opening the dialog threw.
        Shell shell = new Shell();
        try
        {
          ErrorDialog.openError(shell,
              ResourceDefUIDialogMessages.DATA_SET_DEFINITION_DELETED_ERROR_DIALOG_TITLE, message,
              status);
        }
        finally
        {
          shell.dispose();
        }
      }
    });
  }

}
