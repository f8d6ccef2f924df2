/*
 * Holds string identifiers for editors and navigator nodes that other classes hand to the
 * workbench. For example, NewResourceDefinitionAction reports the folder node id and opens the AIX
 * resource definition editor id.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui;

/**
 * Data Set Definition UI plugin constants must go here
 */
public class IResourceDefUIConstants {
	
	public static final String ID_DATA_SET_DEFINITION_EDITOR = 
		"com.ibm.teamp.def.ui.editors.ResourceDefinitionEditor"; //$NON-NLS-1$
	
	public static final String ID_LANGUAGE_DEFINITION_EDITOR = 
		"com.ibm.teamp.langdef.ui.editors.languageDefinitionEditor"; //$NON-NLS-1$
	
	public static final String ID_AIX_RESOURCE_DEFINITION_FOLDER_NODE = "com.ibm.teamp.aix.resourcedefparent"; //$NON-NLS-1$
	public static final String ID_AIX_RESOURCE_DEFINITION_NODE = "com.ibm.teamp.aix.resourcedef"; //$NON-NLS-1$
	public static final String ID_AIX_RESOURCE_DEFINITION_EDITOR= 
		"com.ibm.teamp.aix.resourcedef.ui.editors.ResourceDefinitionEditor"; //$NON-NLS-1$
    
	

}
