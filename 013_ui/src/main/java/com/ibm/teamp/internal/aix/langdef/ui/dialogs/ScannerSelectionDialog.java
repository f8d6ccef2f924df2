/*
 * Shows a single-list chooser of metadata scanner descriptors, which are loaded from the
 * repository while the dialog is being constructed. The constructor asks the item manager for
 * every known shared item of the descriptor type, fetches their complete state and sets the result
 * as the dialog's elements. If the fetch throws TeamRepositoryException, the exception is logged
 * and no elements are set.
 */
package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import com.ibm.team.enterprise.langdef.common.model.IMetadataScannerDescriptor;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class ScannerSelectionDialog extends ElementListSelectionDialog
{
    private IProjectArea projectArea;

    public ScannerSelectionDialog(Shell parent, ITeamRepository repo, IProjectArea projectArea)
    {
        super(parent, new MetadataScannerLabelProvider());
        setTitle(Messages.ScannerSelectionDialog_TITLE);
        setMessage(Messages.ScannerSelectionDialog_DESCRIPTION);
        this.projectArea=projectArea;
        try {
            // Both repository calls run on the constructing thread, so creating the dialog waits
            // until the fetch completes.
            setElements(repo.itemManager().fetchCompleteItems(repo.itemManager().getKnownSharedItems(IMetadataScannerDescriptor.ITEM_TYPE), 0, null).toArray());
        } catch (TeamRepositoryException e) {
            LangDefUIPlugin.log(e);
        }
    }

}
