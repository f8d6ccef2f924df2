/*
 * Action bar contributor for the multi-page editors. Its setActivePage override does nothing, so
 * switching the active page never adds, removes or retargets any actions.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

public class LanguageDefinitionItemEditorActionBarContributor extends MultiPageEditorActionBarContributor
{
   /**
    * Default constructor.
    */
   public LanguageDefinitionItemEditorActionBarContributor()
   {
      super();
   }
   

   /**
    * @see org.eclipse.ui.part.MultiPageEditorActionBarContributor#setActivePage(org.eclipse.ui.IEditorPart)
    */
   public void setActivePage(IEditorPart targetEditor)
   {
   }
}
