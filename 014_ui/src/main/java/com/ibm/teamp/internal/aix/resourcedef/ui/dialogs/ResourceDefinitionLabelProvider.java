/*
 * Names the elements of the selection tree: repositories and project areas by their own names, the
 * pending placeholder by a localized message, and anything else by casting it to
 * ISystemDefinition. Images come from the plugin's image registry.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.dialogs;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIMessages;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class ResourceDefinitionLabelProvider extends LabelProvider {

    public String getText(Object element) {
        String text = null;
        if (element instanceof ITeamRepository) {
            text = ((ITeamRepository)element).getName();
        }
        else if (element instanceof IProjectArea) {
            text = ((IProjectArea)element).getName();
        }
        else if (element instanceof  PendingUpdateAdapter) {
            text = ResourceDefUIMessages.PendingUpdateAdapter_PENDING;
        }
        else {
            // Any element not matched above must be an ISystemDefinition, or the cast throws
            // ClassCastException.
            text = ((ISystemDefinition) element).getName();
        }
        return text;
    }
    
    public Image getImage(Object element) {
        Image img = null;
        // Both branches load the same icon path; the plugin's image registry keeps the image after
        // the first load and returns it from then on.
        if (element instanceof IProjectArea) {
            img = ResourceDefUIPlugin.getImage("icons/obj16/projectarea_obj.gif"); //$NON-NLS-1$
        }
        else {
            img = ResourceDefUIPlugin.getImage("icons/obj16/projectarea_obj.gif"); //$NON-NLS-1$
        }
        return img;
    }
}
