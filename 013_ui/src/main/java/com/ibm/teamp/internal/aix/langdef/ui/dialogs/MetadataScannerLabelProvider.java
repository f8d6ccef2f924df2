/*
 * Supplies list labels for choosing a scanner. An ISystemDefinition shows its name, any other
 * element shows its String.valueOf text (so null shows "null"), and no image is drawn.
 */
package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class MetadataScannerLabelProvider extends LabelProvider
{

    @Override
    public Image getImage(Object anObject)
    {
        return null;
    }

    @Override
    public String getText(Object element)
    {
        return element instanceof ISystemDefinition ? ((ISystemDefinition) element).getName() : String.valueOf(element);
    }

}
