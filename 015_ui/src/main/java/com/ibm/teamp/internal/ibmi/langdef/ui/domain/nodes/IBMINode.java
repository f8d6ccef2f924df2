/*
 * Top IBM i node of the tree: fetching its deferred children adds exactly one language definitions
 * folder node, and it shows a fixed label and the same icon as that folder.
 */
package com.ibm.teamp.internal.ibmi.langdef.ui.domain.nodes;

import com.ibm.team.enterprise.common.ui.AbstractEnterpriseExtensionsNode;
import com.ibm.teamp.internal.ibmi.langdef.ui.ILangDefUIConstants;
import com.ibm.teamp.internal.ibmi.langdef.ui.LangDefUIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.IElementCollector;

public class IBMINode extends AbstractEnterpriseExtensionsNode {
  private String _nodeID = ILangDefUIConstants.ID_IBMI_SYSTEM_NODE;
  
  public IBMINode(){
    super();
  }
  
  public void fetchDeferredChildren(IElementCollector collector,
      final IProgressMonitor monitor) {
    // One unit of work is reported first, then the single child is added under the same monitor.
    monitor.worked(1);
    collector.add( new LanguageDefinitionParentNode(), monitor);
    
  }

  public Image getIcon() {
    return LangDefUIPlugin.getImage("icons/obj16/langdefs_obj.gif");//$NON-NLS-1$
  }

  public String getLabel() {
    return "IBM i";
  }
  
}
