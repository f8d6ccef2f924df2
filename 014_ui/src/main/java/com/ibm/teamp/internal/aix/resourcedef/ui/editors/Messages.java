/*
 * Holds localized strings for the editor's toolbar actions, save and refresh jobs, and
 * save-conflict errors, loaded from a properties bundle when the class is first used.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import org.eclipse.osgi.util.NLS;

/**
 * Tool Bar Messages.
 */
public class Messages extends NLS {
    
    /**
     * Base name of the properties bundle; NLS resolves locale variants of it.
     */
    private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.resourcedef.ui.editors.messages"; //$NON-NLS-1$

    /**
     * NLS fills each public static String field from the bundle key with exactly the same name, so
     * renaming a field means renaming its key.
     */
    public static String SaveEditorAction_SaveButtonLabel;
    public static String RefreshEditorAction_RefreshButtonToolTip;
    public static String RefreshEditorAction_RefreshConfirmDialogTitle;
    public static String RefreshEditorAction_RefreshConfirmDialogMessage;
    public static String BaseEditorJob_JOB_FAILED;    
    
    public static String RefreshResourceDefinitionJob_Name;
    public static String RefreshResourceDefinitionJob_Short_Name;
    public static String BaseEditor_ITEM_NAME;
    public static String BaseEditor_ERROR_MESSAGE_SAVE_CONFLICT;
    public static String BaseEditor_ERROR_TITLE_SAVE_CONFLICT;
    public static String BaseEditor_SAVE_JOB_NAME;
    public static String BaseEditor_SAVE_JOB_SHORT_NAME;
   
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
        new Messages();
    }

    /**
     * Private, so outside code cannot create instances.
     */
    private Messages() {}
 
}
