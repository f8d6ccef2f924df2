/*
 * Carries what the language definition editor needs to open: the definition to edit (null for a
 * new one), its project area and the team repository taken from that area. exists always returns
 * true, and no image, persistable element or adapter is offered.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.enterprise.langdef.common.model.ILanguageDefinition;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class LanguageDefinitionEditorInput implements IEditorInput {

    private boolean fNewLanguageDefinition;
    private ITeamRepository fTeamRepository;
    private IProjectAreaHandle fProjectArea;
    private ILanguageDefinition fLangDef;
        
    public LanguageDefinitionEditorInput(ILanguageDefinition languageDefinition, IProjectAreaHandle projectArea) { 
        if(projectArea != null) {
            // The repository is the project area's origin; without a project area it stays null.
            fTeamRepository = (ITeamRepository) projectArea.getOrigin();
        }
        if (languageDefinition == null) {
            // A null definition marks a new one. fLangDef then stays null, and getName returns an
            // empty string.
            fNewLanguageDefinition = true;
        } else {
        	fLangDef = languageDefinition;
        }
        this.fProjectArea = projectArea;
    }

    public boolean isNewLanguageDefinition() {
        return fNewLanguageDefinition;
    }

    public ITeamRepository getTeamRepository() {
        return fTeamRepository;
    }
    
    public boolean exists() {
        return true;
    }

    public ImageDescriptor getImageDescriptor() {
    	
        return null;
    }

    public String getName() {
        return fLangDef == null ? "" : fLangDef.getName(); //$NON-NLS-1$
    }

    public String getToolTipText() {
        return getName();
    }

    public IPersistableElement getPersistable() {
    	return null;
    }

    @SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Never true, not even for the same object, so the workbench never matches this input to
        // an editor that is already open.
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

	public ILanguageDefinition getLangDef() {
		return fLangDef;
	}

	public IProjectAreaHandle getProjectArea() {
		return fProjectArea;
	}
}
