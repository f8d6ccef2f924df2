/*
 * Holds localized action labels, job labels and failure texts. When the class is first loaded, NLS
 * fills each public static String field from the properties bundle named by BUNDLE_NAME.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.actions;

import org.eclipse.osgi.util.NLS;

/**
 * Data Set Definition Client UI action messages
 * 
 */
public class ResourceDefUIActionMessages extends NLS
{
	/**
	 * Base name of the properties bundle; NLS assigns values by matching its keys to the field
	 * names below, so renaming a field needs the same change to the key.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.resourcedef.ui.actions.ResourceDefUIActionMessages";//$NON-NLS-1$

    public static String AbstractRepositoryActionDelegate_0;
    
	public static String DeleteResourceDefinitionActionDelegate_0;

	public static String DeleteResourceDefinitionActionDelegate_1;
	
	public static String DuplicateResourceDefinitionAction_ACTION_LABEL;
	
	public static String DuplicateResourceDefinitionAction_JOB_LABEL;
	
	public static String DuplicateResourceDefinitionAction_DUPLICATING_DS_DEF_FAILED;
	
	public static String ArchiveResourceDefinitionAction_ACTION_LABEL;

	public static String ArchiveResourceDefinitionActionDelegate_0;

	public static String ArchiveResourceDefinitionActionDelegate_1;
	
	public static String ArchiveResourceDefinitionAction_ARCHIVING_DS_DEF_FAILED;
	
	public static String Reference_To_Action_Label;

	/**
	 * Runs once, when the class loads, so every message field is already filled before any caller
	 * reads it.
	 */
	static
	{
        // initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, ResourceDefUIActionMessages.class);
		new ResourceDefUIActionMessages();
	}

	private ResourceDefUIActionMessages()
	{
	    // prevent instantiation from outside the class
	}
}
