/*
 * Group node that AIXNode creates as its first child. When expanded it adds exactly one
 * CommandParentNode, and it uses the same plural icon as the AIX root.
 */
package com.ibm.teamp.internal.aix.langdef.ui.domain.nodes;

import com.ibm.team.enterprise.common.ui.AbstractEnterpriseExtensionsNode;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.IElementCollector;

/**
 * Domain node grouping the language definitions in the AIX domain.
 */
public class LanguageDefinitionParentNode extends AbstractEnterpriseExtensionsNode {
    
    private static final Object[] EMPTY_ARRAY = new Object[0];
    private String _nodeID = "com.ibm.teamp.aix.langdefparent"; //$NON-NLS-1$
    
    /**
     * Reports one unit of work, then hands one new CommandParentNode to the collector on each
     * fetch.
     */
    @Override
    public void fetchDeferredChildren(IElementCollector collector, IProgressMonitor monitor) {
        monitor.worked(1);
        collector.add(new CommandParentNode(), monitor);        
    }
    
    @Override
    public Image getIcon() {
        return LangDefUIPlugin.getImage("icons/obj16/langdefs_obj.gif"); //$NON-NLS-1$
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public String getLabel() {
        return "Language Definitions"; //$NON-NLS-1$
    }
}
