/*
 * Tells the user that a language definition no longer exists and drops it from the local item
 * manager. The public entry point builds a status naming the item's type and queues an error
 * dialog. It then applies the deletion without waiting for the dialog. updateItemManager can also
 * be called on its own.
 */
package com.ibm.teamp.internal.aix.langdef.ui.helper;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;
import com.ibm.teamp.internal.aix.langdef.ui.dialogs.Messages;

import java.util.Collections;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ItemNotFoundHelper {

    public static void handleDeletedLanguageDefinition(IItemHandle languageDefinition, int severity) {
        // Passes no extra message, so the dialog relies on the status text.
        handleDeletedLanguageDefinition(languageDefinition, null, severity);
    }

    public static void handleDeletedLanguageDefinition(IItemHandle languageDefinition, String message, int severity) {
        Status status = new Status(severity, LangDefUIPlugin.getUniqueIdentifier(),
                NLS.bind(Messages.ItemNotFoundHelper_SELECTED_LANGUAGE_DEFINITION_DELETED,
                        languageDefinition.getItemType().getName()));

        displayErrorDialog(Messages.ItemNotFoundHelper_LANGUAGE_DEFINITION_DELETED_ERROR_DIALOG_TITLE, message, status);
        updateItemManager(languageDefinition);
    }

    public static void updateItemManager(IItemHandle languageDefinition) {
        // The handle's origin is cast to a repository. When there is no origin, the deletion is
        // skipped and the item manager is left unchanged.
        ITeamRepository repository = (ITeamRepository) languageDefinition.getOrigin();
        if (repository != null) {
            repository.itemManager().applyItemDeletes(Collections.singletonList(languageDefinition));
        }
    }

    protected static void displayErrorDialog(final String title, final String message, final Status status) {
        // Queued on the UI thread, so callers on any thread can use it and return at once.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                Shell shell = new Shell();
                try {
                    // openError blocks until the dialog closes, so the temporary shell is disposed
                    // only afterwards, even if opening throws.
                    ErrorDialog
                            .openError(shell, Messages.ItemNotFoundHelper_LANGUAGE_DEFINITION_DELETED_ERROR_DIALOG_TITLE, message, status);
                } finally {
                    shell.dispose();
                }
            }
        });
    }
}
