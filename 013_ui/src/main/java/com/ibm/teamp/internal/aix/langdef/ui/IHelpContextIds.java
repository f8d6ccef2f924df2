/*
 * Help context ids for the language definition editor pages and dialogs, each built by appending a
 * page or dialog suffix to one shared prefix.
 */
package com.ibm.teamp.internal.aix.langdef.ui;

/**
 * Facility for programmatically configured help
 * 
 * 
 */
public interface IHelpContextIds {

	/**
	 * Every id below is built from this prefix, so changing it changes all of them; for example,
	 * the translator dialog id becomes this value plus ".dialog_translator".
	 */
	public static final String PREFIX = "com.ibm.team.build.ui"; //$NON-NLS-1$

	// Editor pages
	public static final String HELP_CONTEXT_LANGUAGE_DEFINITION_EDITOR_GENERAL = PREFIX
	+ ".editor_languagedefinitiongeneral"; //$NON-NLS-1$
	
	public static final String HELP_CONTEXT_LANGUAGE_DEFINITION_EDITOR_TRANSLATORS = PREFIX
	+ ".editor_languagedefinitiontranslators"; //$NON-NLS-1$
	
	public static final String HELP_CONTEXT_TRANSLATOR_EDITOR_GENERAL = PREFIX
	+ ".editor_translator"; //$NON-NLS-1$
	
	/**
	 * Dialog ids use a ".dialog_" suffix, while editor page ids use ".editor_".
	 */
	public static final String HELP_CONTEXT_DD_ALLOCATION_DIALOG = PREFIX + ".dialog_ddallocation"; //$NON-NLS-1$
	
	public static final String HELP_CONTEXT_DD_CONCATENATION_DIALOG = PREFIX + ".dialog_ddconcatenation"; //$NON-NLS-1$
	
	public static final String HELP_CONTEXT_TRANSLATOR_DIALOG = PREFIX + ".dialog_translator"; //$NON-NLS-1$
	
	public static final String HELP_CONTEXT_DATA_DEFINITION_DIALOG = PREFIX + ".dialog_datadefinition"; //$NON-NLS-1$
	
	public static final String HELP_CONTEXT_LANGUAGE_DEFINITION_EDITOR_SCANNERS = PREFIX
	+ ".editor_languagedefinitionscanners"; //$NON-NLS-1$
	
	public static final String HELP_CONTEXT_DEPENDENCY_TYPES_DIALOG = PREFIX + ".dialog_dependencytypes"; //$NON-NLS-1$

}
