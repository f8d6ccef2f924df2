/*
 * Root of the AIX domain tree, labelled "AIX". It always reports children, and when expanded it
 * supplies two fixed groups: language definitions first, then resource definitions.
 */
package com.ibm.teamp.internal.aix.langdef.ui.domain.nodes;

import com.ibm.team.enterprise.common.ui.AbstractEnterpriseExtensionsNode;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;
import com.ibm.teamp.internal.aix.resourcedef.ui.domain.nodes.ResourceDefinitionParentNode;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.IElementCollector;

/**
 * The main root node of the AIX domain tree.
 */
public class AIXNode extends AbstractEnterpriseExtensionsNode {

    private static final Object[] EMPTY_ARRAY = new Object[0];
    private String _nodeID = "com.ibm.teamp.aix"; //$NON-NLS-1$

    /**
     * Adds both child nodes through the collector and reports one unit of work on the monitor
     * before each; every fetch creates new node instances.
     */
    @Override
    public void fetchDeferredChildren(IElementCollector collector, IProgressMonitor monitor) {
        monitor.worked(1);
        collector.add(new LanguageDefinitionParentNode(), monitor);
        monitor.worked(1);
        collector.add(new ResourceDefinitionParentNode(), monitor);
    }

    @Override
    public Image getIcon() {
        return LangDefUIPlugin.getImage("icons/obj16/langdefs_obj.gif"); //$NON-NLS-1$
    }

    /**
     * Returns true without checking, so the tree shows an expand control before
     * fetchDeferredChildren has run.
     */
    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public String getLabel() {
        return "AIX"; //$NON-NLS-1$
    }
}
