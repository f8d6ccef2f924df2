/*
 * Language definitions folder node, the one child that IBMINode adds; it has the same icon as its
 * parent and a fixed label.
 */
package com.ibm.teamp.internal.ibmi.langdef.ui.domain.nodes;

import com.ibm.team.enterprise.common.ui.AbstractEnterpriseExtensionsNode;
import com.ibm.teamp.internal.ibmi.langdef.ui.ILangDefUIConstants;
import com.ibm.teamp.internal.ibmi.langdef.ui.LangDefUIPlugin;

import org.eclipse.swt.graphics.Image;

public class LanguageDefinitionParentNode extends AbstractEnterpriseExtensionsNode {
  private String _nodeID = ILangDefUIConstants.ID_IBMI_LANGUAGE_DEFINITION_FOLDER_NODE;
  
  private static final Object[] EMPTY_ARRAY = new Object[]{};
  
  /**
   * No-argument constructor, which IBMINode calls when it builds its one child.
   */
  public LanguageDefinitionParentNode(){
  }

  public Image getIcon() {
    return LangDefUIPlugin.getImage("icons/obj16/langdefs_obj.gif");//$NON-NLS-1$
  }

  public String getLabel() {
    return "Language Definitions";
  }
}
