package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import com.ibm.team.enterprise.langdef.common.model.ITranslator;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * Translator Selection Dialog
 */
public class TranslatorSelectionDialog extends ElementTreeSelectionDialog
{
    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell
     * @param teamRepository
     *            The repository used as input when no project area is given
     * @param projectArea
     *            The project area used as input, or null
     */
	public TranslatorSelectionDialog(Shell parentShell, 
                                 ITeamRepository teamRepository, 
                                 IProjectArea   projectArea) throws TeamRepositoryException
	{
        // The content provider is always given the repository, even when a project area is the
        // input. Translators are fetched through that repository's client.
        super(
              parentShell, 
              new TranslatorLabelProvider(), 
              new TranslatorContentProvider(teamRepository)
            );
        setTitle(Messages.TranslatorSelectionDialog_TITLE);
        setMessage(Messages.TranslatorSelectionDialog_DESCRIPTION);
        // Single selection, which matches the validator's rule of exactly one element.
        setAllowMultiple(false);
        setValidator(getSelectionValidator());
        
        // With a project area as input, the tree shows its translators directly. Otherwise it
        // starts at the repository with project areas one level down.
        if(projectArea != null)
        {
        	setInput(projectArea);
        }
        else
        {
            setInput(teamRepository);
        }
            
	}

	/**
	 * Returns the selection validator
	 * 
	 * @return the selection validator, which accepts one translator
	 */
	private ISelectionStatusValidator getSelectionValidator() {
		return new ISelectionStatusValidator() {
			public IStatus validate(Object[] selection) {
					// OK stays disabled unless exactly one ITranslator is selected. Project areas,
					// pending placeholders and multiple selections give an error status with an
					// empty message.
					return new Status (selection.length == 1 && selection[0] instanceof ITranslator ? IStatus.OK : IStatus.ERROR, LangDefUIPlugin.getUniqueIdentifier(),"");
			}
		};
	}
}
