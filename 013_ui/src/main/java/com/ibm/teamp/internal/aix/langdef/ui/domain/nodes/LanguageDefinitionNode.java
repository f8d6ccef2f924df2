/*
 * Node for language definitions, labelled "Language Definitions" with the single-definition icon.
 * It reports children but does not override fetchDeferredChildren, so what expansion yields comes
 * from the base class.
 */
package com.ibm.teamp.internal.aix.langdef.ui.domain.nodes;

import com.ibm.team.enterprise.common.ui.AbstractEnterpriseExtensionsNode;
import com.ibm.team.enterprise.common.ui.IEnterpriseExtensionsNode;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

import org.eclipse.swt.graphics.Image;

/**
 * Domain node for language definitions in the AIX domain.
 */
public class LanguageDefinitionNode extends AbstractEnterpriseExtensionsNode {
    
    private static final IEnterpriseExtensionsNode[] EMPTY_ARRAY = new IEnterpriseExtensionsNode[0];
    
    private String _nodeID = "com.ibm.teamp.aix.langdef"; //$NON-NLS-1$
    
    @Override
    public Image getIcon() {
        return LangDefUIPlugin.getImage("icons/obj16/langdef_obj.gif"); //$NON-NLS-1$
    }

    /**
     * Always true, so the viewer offers expansion before any children are fetched.
     */
    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public String getLabel() {
        return "Language Definitions"; //$NON-NLS-1$
    }
}
