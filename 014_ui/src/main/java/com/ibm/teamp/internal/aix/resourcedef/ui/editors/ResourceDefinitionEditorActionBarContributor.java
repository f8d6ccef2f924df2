package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * Contribute actions (Save, Refresh) to the resource definition editor toolbar.
 */
public class ResourceDefinitionEditorActionBarContributor extends MultiPageEditorActionBarContributor {
    
    public ResourceDefinitionEditorActionBarContributor() {
        super();
    }
    
    /**
     * Empty: switching pages adds or removes no actions.
     */
    public void setActivePage(IEditorPart activeEditor) {

    }
    
}
