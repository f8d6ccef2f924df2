/*
 * Menu action for the language definitions folder: getActionForID returns the folder node id,
 * which matches the id that LanguageDefinitionParentNode stores.
 */
package com.ibm.teamp.internal.ibmi.langdef.ui.actions;

import com.ibm.team.enterprise.common.ui.IMenuAction;
import com.ibm.teamp.internal.ibmi.langdef.ui.ILangDefUIConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPartSite;

public class NewLanguageDefinitionAction extends Action implements IMenuAction {
  
  public NewLanguageDefinitionAction() {
    // The default label is a fixed English string, while the other constructors pass their text,
    // image or style straight to Action.
    super("New Language Definition");
  }
  
  public NewLanguageDefinitionAction(String text) {
    super(text);
  }
  
  public NewLanguageDefinitionAction(String text, ImageDescriptor image) {
    super(text, image);
  }
  
  public NewLanguageDefinitionAction(String text, int style) {
    super(text, style);
  }

  public void setPartSite(IWorkbenchPartSite partSite) {
  }

  /**
   * Must stay equal to the folder node's id, or the action no longer pairs with that node.
   */
  public String getActionForID() {
    return ILangDefUIConstants.ID_IBMI_LANGUAGE_DEFINITION_FOLDER_NODE;
  }

  public void runWithEvent(Event event) {
  }
}
