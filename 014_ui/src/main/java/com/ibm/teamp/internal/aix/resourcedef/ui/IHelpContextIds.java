package com.ibm.teamp.internal.aix.resourcedef.ui;

/**
 * Bundle of all context ids in the DSDef UI plug-in.
 *
 */
public interface IHelpContextIds {

	/**
	 * Editor help context ids are this prefix followed by a suffix.
	 */
	public static final String PREFIX = "com.ibm.teamp.def.ui"; //$NON-NLS-1$

	// Editors
	public static final String HELP_CONTEXT_DATA_SET_DEFINITION_EDITOR = PREFIX + ".editor_resourcedefinition"; //$NON-NLS-1$

}
