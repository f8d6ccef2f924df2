/*
 * Grouping node for commands, which LanguageDefinitionParentNode adds as its only child. It has
 * the same "Commands" label as CommandNode but uses the plural translators icon, and it leaves
 * child handling to the base class.
 */
package com.ibm.teamp.internal.aix.langdef.ui.domain.nodes;

import com.ibm.team.enterprise.common.ui.AbstractEnterpriseExtensionsNode;
import com.ibm.team.enterprise.common.ui.IEnterpriseExtensionsNode;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

import org.eclipse.swt.graphics.Image;

/**
 * Domain node grouping the commands in the AIX domain.
 */
public class CommandParentNode extends AbstractEnterpriseExtensionsNode {
    
    private String _nodeID = "com.ibm.teamp.aix.commandparent"; //$NON-NLS-1$
    
    private static final IEnterpriseExtensionsNode[] EMPTY_ARRAY = new IEnterpriseExtensionsNode[0];
    
    @Override
    public Image getIcon() {
        return LangDefUIPlugin.getImage("icons/obj16/translators_obj.gif"); //$NON-NLS-1$
    }

    @Override
    public String getLabel() {
        return "Commands"; //$NON-NLS-1$
    }
}
