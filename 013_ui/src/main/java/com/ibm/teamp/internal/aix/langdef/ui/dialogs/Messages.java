/*
 * Holds the localized UI strings used by the language-definition dialogs as public static String
 * fields, which Eclipse NLS fills in when the class is initialized. The static initializer passes
 * BUNDLE_NAME and this class to NLS.initializeMessages. That call reads the matching properties
 * bundle and assigns each field whose name equals a key. Callers simply read a field, for example
 * Messages.TranslatorEntryDialog_HEADER, and that first read is what triggers loading.
 */
package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class for simple messages localization
 */
public class Messages extends NLS 
{
	/**
	 * Base name of the properties bundle, in dotted form. NLS looks for a .properties file of that
	 * name in this package and tries locale-specific variants first, so this path must match where
	 * the file actually lives.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.langdef.ui.dialogs.messages"; //$NON-NLS-1$

	/**
	 * Each field name is also its key in the bundle. Renaming a field without renaming the key in
	 * every properties file leaves the field without its translated value.
	 */
	public static String TranslatorDialog_HEADER;
	
	public static String TranslatorDialog_NAME;
    
    public static String TranslatorDialog_TRANSLATOR_NAME_REQUIRED;

    public static String TranslatorDialog_TRANSLATOR_NAME_EXISTS;

    /**
     * Strings for the concatenation dialog: the DD name validation errors first, then the header
     * and labels.
     */
    public static String ConcatenationDialog_DD_NAME_REQUIRED;

    public static String ConcatenationDialog_DD_NAME_EXISTS;
    
    public static String ConcatenationDialog_CONCATENATION_HEADER;
    
    public static String ConcatenationDialog_DD_NAME_LABEL;
    
    public static String ConcatenationDialog_DATA_DEFINITIONS_LABEL;
    
	/**
	 * Strings for the data definition entry dialog, covering the kind labels, browse button,
	 * pending state and required-field errors.
	 */
	public static String DataDefinitionEntryDialog_HEADER;

	public static String DataDefinitionEntryDialog_DATA_DEF_REQUIRED;

	public static String DataDefinitionEntryDialog_SUB_PARAM_REQUIRED;

	public static String DataDefinitionEntryDialog_BROWSE_BUTTON_WITH_ELLIPSIS;
	
	public static String DataDefinitionEntryDialog_PENDING;
	
	public static String DataDefinitionEntryDialog_KIND_DATA_DEF;
	
	public static String DataDefinitionEntryDialog_KIND_SUB_PARAM;
    
    /**
     * Generic message indicating a {@link ILanguageDefinition definition} that was being listed/operated
     * on has been deleted out from under the UI.
     */
    public static String ItemNotFoundHelper_SELECTED_LANGUAGE_DEFINITION_DELETED;

    /**
     * The title to display in the {@link MessageDialog} displayed when an operation
     * is attempted on a language definition that has been deleted out from under the
     * UI. 
     */
    public static String ItemNotFoundHelper_LANGUAGE_DEFINITION_DELETED_ERROR_DIALOG_TITLE;

	/**
	 * Button labels, dialog titles and confirmation text for the data definition entry control.
	 */
	public static String DataDefinitionEntryControl_ADD_BUTTON_LABEL_WITH_ELLIPSIS;

	public static String DataDefinitionEntryControl_REMOVE_BUTTON_LABEL;

	public static String DataDefinitionEntryControl_EDIT_BUTTON_LABEL_WITH_ELLIPSIS;

	public static String DataDefinitionEntryControl_UP_BUTTON;
	
	public static String DataDefinitionEntryControl_DOWN_BUTTON;

	public static String DataDefinitionEntryControl_ADD_DATA_DEF_TITLE;
	
	public static String DataDefinitionEntryControl_EDIT_DATA_DEF_TITLE;
	
	public static String DataDefinitionEntryControl_CONFIRM_TITLE;
	
	public static String DataDefinitionEntryControl_CONFIRM;
	
	public static String DataDefinitionEntryControl_DATA_DEF_LABEL;
	
	public static String DataDefinitionEntryControl_SUB_PARAM_LABEL;
	
	public static String DataDefinitionEntryTableLabelProvider_FETCH_PENDING_LABEL;
	
    /**
     * Labels, tooltips and validation errors for the DD allocation dialog.
     */
    public static String DDAllocationDialog_DD_NAME_LABEL;

    public static String DDAllocationDialog_DATA_DEF_LABEL;

    public static String DDAllocationDialog_KIND_DATA_DEF;

    public static String DDAllocationDialog_KIND_SUB_PARAM;

    public static String DDAllocationDialog_KIND_INPUT;
    
    public static String DDAllocationDialog_MEMBER_LABEL;

    public static String DDAllocationDialog_MEMBER_TOOLTIP;

    public static String DDAllocationDialog_KEEP_LABEL;

    public static String DDAllocationDialog_KEEP_TOOLTIP;

    public static String DDAllocationDialog_OUTPUT_LABEL;

    public static String DDAllocationDialog_OUTPUT_TOOLTIP;

    public static String DDAllocationDialog_HEADER;

    public static String DDAllocationDialog_DD_NAME_REQUIRED;

    public static String DDAllocationDialog_DD_NAME_EXISTS;

    public static String DDAllocationDialog_DATA_DEF_REQUIRED;

    public static String DDAllocationDialog_BROWSE_BUTTON_WITH_ELLIPSIS;
	
    public static String DDAllocationDialog_DATA_DEF_SELECTION_REQUIRED;

    public static String DDAllocationDialog_SUB_PARAM_REQUIRED;

    public static String DDAllocationDialog_PENDING;
    
    /**
     * Title and description that the TranslatorSelectionDialog constructor applies.
     */
    public static String TranslatorSelectionDialog_DESCRIPTION;

    public static String TranslatorSelectionDialog_TITLE;
    
	/**
	 * Strings for TranslatorEntryDialog. HEADER becomes the title-area message. KIND_DATA_DEF
	 * labels the translator radio button and KIND_SUB_PARAM labels the property one. The two
	 * _REQUIRED strings are what getErrorMessage returns when the field for the selected kind is
	 * empty.
	 */
	public static String TranslatorEntryDialog_HEADER;
	
	public static String TranslatorEntryDialog_KIND_DATA_DEF;
	
	public static String TranslatorEntryDialog_BROWSE_BUTTON_WITH_ELLIPSIS;
	
	public static String TranslatorEntryDialog_KIND_SUB_PARAM;
	
	public static String TranslatorEntryDialog_PENDING;
	
	public static String TranslatorEntryDialog_TRANSLATOR_REQUIRED;
	
	public static String TranslatorEntryDialog_PROPERTY_REQUIRED;
	
	public static String LanguageDefinitionSelectionDialog_DESCRIPTION;

    public static String LanguageDefinitionSelectionDialog_TITLE;
    
	public static String TranslatorEntryLabelProvider_FETCH_PENDING_LABEL;
    
	public static String DuplicateLanguageDefinitionDialog_DIRECTIONS;
	
	public static String DuplicateLanguageDefinitionDialog_NAME;
	
	public static String DuplicateLanguageDefinitionDialog_NEW_NAME_PREFIX;
	
	public static String DuplicateLanguageDefinitionDialog_OK;
	
	public static String DuplicateLanguageDefinitionDialog_CANCEL;
	
	public static String DuplicateLanguageDefinitionDialog_DUPLICATE_LANG_DEF;
	
	public static String DuplicateTranslatorDialog_DIRECTIONS;
	
	public static String DuplicateTranslatorDialog_NAME;
	
	public static String DuplicateTranslatorDialog_NEW_NAME_PREFIX;
	
	public static String DuplicateTranslatorDialog_OK;
	
	public static String DuplicateTranslatorDialog_CANCEL;
	
	public static String DuplicateTranslatorDialog_DUPLICATE_TRANSLATOR;
	
    /**
     * Shared build property errors. TranslatorEntryDialog returns the no-spaces message when the
     * property text contains a space, and the invalid-name message when isValidBuildProperty
     * rejects it.
     */
    public static String Common_INVALID_BUILD_PROPERTY_NAME;
    
    public static String Common_NO_SPACES_IN_BUILD_PROPERTY;
    
	/**
	 * Title and description that the ScannerSelectionDialog constructor applies.
	 */
	public static String ScannerSelectionDialog_TITLE;
	
	public static String ScannerSelectionDialog_DESCRIPTION;
	
	public static String MetadataScannerLabelProvider_DEPENDENCY;
	
	public static String DependencyTypesDialog_HEADER;
	
	public static String DependencyTypesDialog_ALL;
	
	public static String DependencyTypesDialog_NONE;
	
	public static String DependencyTypesDialog_PARTIAL;
	
	public static String CreateDependencyTypeDialog_DESCRIPTION;
	
	public static String CreateDependencyTypeDialog_TYPE_LABEL;
	
	public static String CreateDependencyTypeDialog_DUPLICATE;
	
	public static String CreateDependencyTypeDialog_TITLE;
	
	public static String TranslatorEntryLabelProvider_ALL;
	
	public static String TranslatorEntryLabelProvider_NONE;
	
	/**
	 * Runs once at class initialization, which the first access to any field triggers, so callers
	 * never see the fields before the bundle is loaded.
	 */
	static 
    {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
		new Messages();
	}

	/**
	 * Private, so no code outside this class can create instances; all access goes through the
	 * static fields.
	 */
	private Messages()
	{
	}
}
