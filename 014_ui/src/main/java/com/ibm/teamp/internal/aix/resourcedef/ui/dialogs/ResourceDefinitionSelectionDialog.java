/*
 * Offers a single-selection tree dialog for picking one data set definition. The tree starts at
 * the given project area or, if none is given, at the team repository. The content and label
 * providers from this package load and name the tree. A validator enables OK only for one
 * IDataSetDefinition, and an optional viewer filter is added when the dialog area is built.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.dialogs;

import com.ibm.team.enterprise.systemdefinition.common.model.IDataSetDefinition;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class ResourceDefinitionSelectionDialog extends ElementTreeSelectionDialog {

    /**
     * Null means no filter is added to the tree.
     */
    private ViewerFilter fFilter;
    
    public ResourceDefinitionSelectionDialog(
            Shell parentShell,   
            ITeamRepository teamRepository,
            IProjectArea projectArea) throws TeamRepositoryException {
        this(parentShell, teamRepository, projectArea, null, null); 
    }
    

    public ResourceDefinitionSelectionDialog(
            Shell parentShell,   
            ITeamRepository teamRepository,
            IProjectArea projectArea,             
            ViewerFilter filter,
            String extraHelp)
            	throws TeamRepositoryException {
        
        super(parentShell, new ResourceDefinitionLabelProvider(), new ResourceDefinitionContentProvider(teamRepository));
        
        setTitle(ResourceDefUIDialogMessages.DATA_DEFINITION_SELECTION_DIALOG_TITLE);
        if (extraHelp != null) {
            // Uses "\r" if the property is missing; the two separators leave a blank line between
            // the standard description and extraHelp.
            String lineSep = System.getProperty("line.separator", "\r"); //$NON-NLS-1$//$NON-NLS-2$
            setMessage(ResourceDefUIDialogMessages.DATA_DEFINITION_SELECTION_DIALOG_DESCRIPTION + lineSep + lineSep + extraHelp);
        }
        else {
            setMessage(ResourceDefUIDialogMessages.DATA_DEFINITION_SELECTION_DIALOG_DESCRIPTION);
        }

        setAllowMultiple(false);
        setValidator(getSelectionValidator());

        // A project area root shows its definitions directly, while a repository root shows
        // project areas first, each expanding to its definitions.
        if (projectArea != null) {
            setInput(projectArea);
        }
        else {
            setInput(teamRepository);
        }
        fFilter = filter;
    }    
    
    /**
     *  Creates the ISelectionStatusValidator.
     * 
     */
    private ISelectionStatusValidator getSelectionValidator() {
        return new ISelectionStatusValidator() {
            public IStatus validate(Object[] selection) {
                IStatus statusOK = new Status(IStatus.OK, ResourceDefUIPlugin.getUniqueIdentifier(), ""); //$NON-NLS-1$
                IStatus statusError = new Status(IStatus.ERROR, ResourceDefUIPlugin.getUniqueIdentifier(), ""); //$NON-NLS-1$
                                
                // For example, one selected data set definition gives OK, while an empty
                // selection, a project area or a repository gives ERROR.
                if (selection.length == 1 && selection[0] instanceof IDataSetDefinition) {
                	return statusOK;
                } else if (selection.length == 0) {
                    return statusError;
                }
                return statusError;
            }
        };
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        // The filter is added before the superclass builds the tree.
        if (fFilter != null) {
            addFilter(fFilter);
        }
        Composite composite = (Composite)super.createDialogArea(parent);
        return composite;
    }
    
}
