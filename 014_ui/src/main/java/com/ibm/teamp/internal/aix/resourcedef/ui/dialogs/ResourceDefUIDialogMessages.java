/*
 * Holds localized texts for the definition selection dialog, the deleted-definition error dialog
 * and the duplicate dialog. When the class is first loaded, NLS fills the public static String
 * fields below.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Data Set Definition Client UI dialog messages
 * 
 */
public class ResourceDefUIDialogMessages extends NLS {
	/**
	 * Each key in this properties bundle must equal one of the field names below for NLS to assign
	 * it a value.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.resourcedef.ui.dialogs.ResourceDefUIDialogMessages"; //$NON-NLS-1$

	public static String SELECTED_DATA_SET_DEFINITION_DELETED;

	public static String DATA_SET_DEFINITION_DELETED_ERROR_DIALOG_TITLE;
	
	public static String DATA_DEFINITION_SELECTION_DIALOG_TITLE;

	public static String DATA_DEFINITION_SELECTION_DIALOG_DESCRIPTION;

	public static String DuplicateResourceDefinitionDialog_DIRECTIONS;

	public static String DuplicateResourceDefinitionDialog_NAME;

	public static String DuplicateResourceDefinitionDialog_NEW_NAME_PREFIX;

	public static String DuplicateResourceDefinitionDialog_OK; 
	
	public static String DuplicateResourceDefinitionDialog_CANCEL;

	public static String DuplicateResourceDefinitionDialog_DUPLICATE_DS_DEF;

	static {
        // initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, ResourceDefUIDialogMessages.class);
		// The fields are already set by the call above, and nothing reads this instance.
		new ResourceDefUIDialogMessages();
	}

	private ResourceDefUIDialogMessages() {
	    // prevent instantiation from outside the class
	}
}
