package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.enterprise.langdef.common.model.ITranslator;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the command editor: the command (translator; null for a new
 * one) and the project area, whose repository holds it.
 */
public class CommandEditorInput implements IEditorInput {

    private ITranslator fTranslator;
    private IProjectAreaHandle fProjectArea;

    public CommandEditorInput(ITranslator translator, IProjectAreaHandle projectArea) {
        fTranslator = translator;
        fProjectArea = projectArea;
    }

    public boolean isNewTranslator() {
        return fTranslator == null;
    }

    public ITranslator getTranslator() {
        return fTranslator;
    }

    public IProjectAreaHandle getProjectArea() {
        return fProjectArea;
    }

    /**
     * @return the repository of the project area, or null
     */
    public ITeamRepository getTeamRepository() {
        return fProjectArea == null ? null : (ITeamRepository) fProjectArea.getOrigin();
    }

    public boolean exists() {
        return fTranslator != null;
    }

    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    public String getName() {
        return fTranslator == null ? "" : fTranslator.getName(); //$NON-NLS-1$
    }

    public String getToolTipText() {
        return getName();
    }

    public IPersistableElement getPersistable() {
        return null;
    }

    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }
}
