/*
 * Loads the shared editor strings from the messages bundle in this package through NLS, in the
 * same way as the editor-specific message class. Several values carry a placeholder that callers
 * fill with NLS.bind.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("nls")
public class Messages extends NLS
{
   /**
    * Lower-case base name, so the file read is messages.properties rather than a file named after
    * the class.
    */
   private static final String BUNDLE_NAME =  "com.ibm.teamp.internal.aix.langdef.ui.editors.messages";

   // Checkstyle: stop
   public static String SaveEditorAction_SaveButtonLabel;
   /**
    * Passed as the text of the refresh action when that action is constructed.
    */
   public static String RefreshEditorAction_RefreshButtonToolTip;
   public static String RefreshEditorAction_RefreshConfirmDialogTitle;
   /**
    * Bound with the item type name in the refresh confirmation, so its text needs a {0} slot.
    */
   public static String RefreshEditorAction_RefreshConfirmDialogMessage;
   public static String BaseEditorJob_JOB_FAILED;
   public static String RefreshLanguageDefinitionJob_Name;
   public static String RefreshLanguageDefinitionJob_Short_Name;
   /**
    * Default item type name that the base editor returns when a subclass does not override it. It
    * is the value bound into the save, save-conflict and refresh messages.
    */
   public static String BaseEditor_ITEM_NAME;
   public static String BaseEditor_ERROR_MESSAGE_SAVE_CONFLICT;
   public static String BaseEditor_ERROR_TITLE_SAVE_CONFLICT;
   public static String BaseEditor_SAVE_JOB_NAME;
   public static String BaseEditor_SAVE_JOB_SHORT_NAME;
   public static String DataDefinitionEntryLabelHelper_EXCEPTION_OCCURRED;
   public static String DataDefinitionEntryLabelHelper_ITEM_NOT_FOUND;
   public static String DataDefinitionEntryLabelHelper_JOB_LABEL;
   public static String ConcatenationLabelProvider_PENDING;
   public static String DataDefinitionEntryLabelHelper_INPUT;
   public static String TranslatorLabelProvider_PENDING;
   public static String TranslatorLabelHelper_ITEM_NOT_FOUND;
   public static String TranslatorLabelHelper_EXCEPTION_OCCURRED;
   public static String TranslatorLabelHelper_JOB_LABEL;
   public static String ConcatenationLabelProvider_YES;
   public static String ConcatenationLabelProvider_NO;

   public static String ScannerSection_TITLE;
   public static String ScannerSection_DESCRIPTION;
   public static String DependencyTypesSection_TITLE;
   public static String DependencyTypesSection_DESCRIPTION;
   // Checkstyle: resume

   static
   {
      // initialize resource bundle
      NLS.initializeMessages(BUNDLE_NAME, Messages.class);
      new Messages();
   }

   private Messages()
   {
   }
  
}
