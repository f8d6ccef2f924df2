/*
 * Editor and navigator node ids that the actions use to choose the node they serve and the editor
 * they open.
 */
package com.ibm.teamp.internal.aix.langdef.ui;

public class ILangDefUIConstants {

	/**
	 * ID of the Language Definition Editor.
	 */
	public static final String ID_LANGUAGE_DEFINITION_EDITOR = "com.ibm.teamp.aix.langdef.ui.editors.languageDefinitionEditor"; //$NON-NLS-1$

	/**
	 * ID of the Translator Editor.
	 */
	public static String ID_TRANSLATOR_EDITOR = "com.ibm.teamp.aix.langdef.ui.editors.translatorEditor"; //$NON-NLS-1$
	
	public static final String ID_AIX_SYSTEM_NODE = "com.ibm.teamp.aix"; //$NON-NLS-1$
	public static final String ID_AIX_LANGUAGE_DEFINITION_FOLDER_NODE = "com.ibm.teamp.aix.langdefparent"; //$NON-NLS-1$
	public static final String ID_AIX_LANGUAGE_DEFINITION_NODE = "com.ibm.teamp.aix.langdef"; //$NON-NLS-1$
	/**
	 * NewCommandAction returns this id from getActionForID, which ties that action to the command
	 * folder node.
	 */
	public static final String ID_AIX_COMMAND_FOLDER_NODE = "com.ibm.teamp.aix.commandparent"; //$NON-NLS-1$
	public static final String ID_AIX_COMMAND_NODE = "com.ibm.teamp.aix.command"; //$NON-NLS-1$
	/**
	 * Holds the same string as ID_LANGUAGE_DEFINITION_EDITOR, so both names open the same editor.
	 */
	public static final String ID_AIX_LANGUAGE_DEFINITION_EDITOR = "com.ibm.teamp.aix.langdef.ui.editors.languageDefinitionEditor"; //$NON-NLS-1$
	public static final String ID_AIX_COMMAND_EDITOR = "com.ibm.teamp.aix.langdef.ui.editors.commandEditor"; //$NON-NLS-1$


}
