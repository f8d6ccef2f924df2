/*
 * Toolbar action that reloads the edited item from the repository. It asks for confirmation first
 * only when the editor has unsaved changes. It stays disabled while the editor is busy or the item
 * is new.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class RefreshEditorAction extends Action
{
   private final Shell fEditorShell;
   private final LanguageDefinitionItemEditor fEditor;
   
   public RefreshEditorAction(LanguageDefinitionItemEditor editor, Shell editorShell) {
     super(Messages.RefreshEditorAction_RefreshButtonToolTip);
     fEditor = editor;
     fEditorShell = editorShell; 
     setImageDescriptor(LangDefUIPlugin.getImageDescriptor("icons/gen/refresh.gif")); //$NON-NLS-1$
   }

   
   /**
    * Update the enabled state of this action
    */
   protected void updateEnabledState()
   {
     // The busy check comes first. A new item stays disabled even when the editor is idle, which
     // matches how the header creates this action.
     if(fEditor.isBusy()) {
       setEnabled(false);
       return;
     }
      
     if(fEditor.isNewItem()) {
       setEnabled(false);
       return;
     }
     
     setEnabled(true);
   }

   /**
    * The refresh action was invoked. 
    * @see org.eclipse.jface.action.IAction#run()
    */
   public void run()
   {
      // With unsaved edits, cancelling the dialog keeps them. A clean editor refreshes without
      // asking.
      if (fEditor.isDirty() && !confirmRefresh()) {
         return;
      }
      fEditor.refreshLanguageDefinitionItem();
   }

   protected boolean confirmRefresh()
   {
     String confirmMessage = Messages.RefreshEditorAction_RefreshConfirmDialogMessage;
     // Fills the message's placeholder with the item type name, which defaults to
     // BaseEditor_ITEM_NAME.
     confirmMessage = NLS.bind(confirmMessage, fEditor.getLanguageDefinitionItemTypeName());
     return MessageDialog.openConfirm(fEditorShell, Messages.RefreshEditorAction_RefreshConfirmDialogTitle, confirmMessage);
   }
   
}
