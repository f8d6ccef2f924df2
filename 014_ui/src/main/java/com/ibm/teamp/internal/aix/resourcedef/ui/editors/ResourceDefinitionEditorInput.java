/*
 * Carries what the resource definition editor opens: a data set definition and its project area. A
 * null definition marks a new one, so isNewResourceDefinition is true, exists is false, and the
 * name and tool tip are empty. Otherwise both come from the definition's name. The repository is
 * the project area's origin, and no image, persistable element or adapter is offered.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import com.ibm.team.enterprise.systemdefinition.common.model.IDataSetDefinition;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the resource definition editor: the definition (null for a new
 * one) and the project area, whose repository holds it.
 */
public class ResourceDefinitionEditorInput implements IEditorInput {

    private IDataSetDefinition fResourceDefinition;
    private IProjectAreaHandle fProjectArea;

    public ResourceDefinitionEditorInput(IDataSetDefinition resourceDefinition, IProjectAreaHandle projectArea) {
        fResourceDefinition = resourceDefinition;
        fProjectArea = projectArea;
    }

    public boolean isNewResourceDefinition() {
        return fResourceDefinition == null;
    }

    public IDataSetDefinition getResourceDefinition() {
        return fResourceDefinition;
    }

    public IProjectAreaHandle getProjectArea() {
        return fProjectArea;
    }

    /**
     * @return the repository of the project area, or null
     */
    public ITeamRepository getTeamRepository() {
        // The origin is cast to ITeamRepository, so the project area handle must come from a
        // client repository or the cast fails.
        return fProjectArea == null ? null : (ITeamRepository) fProjectArea.getOrigin();
    }

    public boolean exists() {
        return fResourceDefinition != null;
    }

    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    public String getName() {
        // The empty name leaves the editor tab and tool tip blank for a new definition.
        return fResourceDefinition == null ? "" : fResourceDefinition.getName(); //$NON-NLS-1$
    }

    public String getToolTipText() {
        return getName();
    }

    public IPersistableElement getPersistable() {
        // Returning null means the workbench does not save this input, so the editor is not
        // reopened after a restart.
        return null;
    }

    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }
}
