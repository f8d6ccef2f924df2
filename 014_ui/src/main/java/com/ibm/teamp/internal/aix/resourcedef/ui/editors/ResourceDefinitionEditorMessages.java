/*
 * Holds localized strings for the resource definition editor and its General page, loaded from
 * their own properties bundle when the class is first used. They cover the title, tab name, ID
 * label, tooltip and error, part name, section headers, field labels, tooltips, choice labels, and
 * required or invalid value messages. NLS fills each public static String field from the key with
 * the same name.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import org.eclipse.osgi.util.NLS;

public class ResourceDefinitionEditorMessages extends NLS {
    
    /**
     * A separate bundle from the one used by Messages, so these keys belong in a different
     * properties file.
     */
    private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.resourcedef.ui.editors.ResourceDefinitionEditorMessages"; //$NON-NLS-1$
    
    /**
     * Editor-level strings. ResourceDefinitionEditor uses the title, the General tab name, the ID
     * label and tooltip, the empty-ID error, and the label shown as the part name for a new or
     * unnamed definition.
     */
    public static String ResourceDefinitionEditor_DATA_SET_DEFINITION_EDITOR_TITLE;
    public static String ResourceDefinitionEditor_GENERAL_TAB;
    public static String ResourceDefinitionEditor_SAVING_MESSAGE;
    public static String ResourceDefinitionEditor_ID_LABEL;
    public static String ResourceDefinitionEditor_ID_MUST_NOT_BE_EMPTY;
    public static String ResourceDefinitionEditor_ID_TOOLTIP;
    public static String ResourceDefinitionEditor_PART_NAME_NEW_DEFINITION;
    /**
     * General page strings begin here: the page description and header, then the description, data
     * set name and member fields, each with a label and a tooltip.
     */
    public static String GeneralResourceDefinitionEditorPage_GENERAL_DESCRIPTION;
    public static String GeneralResourceDefinitionEditorPage_GENERAL_HEADER;
    public static String GeneralResourceDefinitionEditorPage_DESCRIPTION_LABEL;
    public static String GeneralResourceDefinitionEditorPage_DESCRIPTION_TOOLTIP;
    public static String GeneralResourceDefinitionEditorPage_DATA_SET_NAME_LABEL;
    public static String GeneralResourceDefinitionEditorPage_DATA_SET_NAME_TOOLTIP;
    public static String GeneralResourceDefinitionEditorPage_DATA_SET_MEMBER_LABEL;
    public static String GeneralResourceDefinitionEditorPage_DATA_SET_MEMBER_TOOLTIP;
    /**
     * The header and description for the data set characteristics section.
     */
    public static String GeneralResourceDefinitionEditorPage_DATA_SET_CHARACTERISTICS_HEADER;
	public static String GeneralResourceDefinitionEditorPage_DATA_SET_CHARACTERISTICS_DESCRIPTION;    
	/**
	 * Label for the data definition usage setting, followed by one label per usage choice and then
	 * a tooltip for each choice in the same order.
	 */
	public static String GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE;
	public static String GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_ZFOLDER;
	public static String GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_NEW;
	public static String GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_EXISTING;
	public static String GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_TEMPORARY;
	public static String GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_ZFOLDER_TOOLTIP;
	public static String GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_NEW_TOOLTIP;
	public static String GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_EXISTING_TOOLTIP;
	public static String GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_TEMPORARY_TOOLTIP;
	/**
	 * Label and tooltip for the prefix data set name field.
	 */
	public static String GeneralResourceDefinitionEditorPage_PREFIX_DATA_SET_NAME_LABEL;
    public static String GeneralResourceDefinitionEditorPage_PREFIX_DATA_SET_NAME_TOOLTIP;
    /**
     * Labels for the allocation fields. Their tooltips come further down, under matching names.
     */
    public static String GeneralResourceDefinitionEditorPage_STORAGE_CLASS;
    public static String GeneralResourceDefinitionEditorPage_DATA_CLASS;
    public static String GeneralResourceDefinitionEditorPage_MANAGEMENT_CLASS;
    public static String GeneralResourceDefinitionEditorPage_VOLUME_SERIAL;
    public static String GeneralResourceDefinitionEditorPage_GENERIC_UNIT;
    public static String GeneralResourceDefinitionEditorPage_SPACE_UNITS;
    public static String GeneralResourceDefinitionEditorPage_PRIMARY_QUANTITY;
    public static String GeneralResourceDefinitionEditorPage_SECONDARY_QUANTITY;
    public static String GeneralResourceDefinitionEditorPage_DIRECTORY_BLOCKS;
    public static String GeneralResourceDefinitionEditorPage_RECORD_LENGTH;
    public static String GeneralResourceDefinitionEditorPage_BLOCK_SIZE;
    public static String GeneralResourceDefinitionEditorPage_DATA_SET_TYPE;
    /**
     * Labels for the three space unit choices: tracks, cylinders and blocks.
     */
    public static String GeneralResourceDefinitionEditorPage_UNITS_TRACKS;
    public static String GeneralResourceDefinitionEditorPage_UNITS_CYLINDERS;
    public static String GeneralResourceDefinitionEditorPage_UNITS_BLOCKS;
    public static String GeneralResourceDefinitionEditorPage_RECORD_FORMAT;
    /**
     * Tooltip fields spelled TOOLIP are looked up under exactly that spelling, so the bundle keys
     * must match it letter for letter.
     */
    public static String GeneralResourceDefinitionEditorPage_STORAGE_CLASS_TOOLIP;
    public static String GeneralResourceDefinitionEditorPage_DATA_CLASS_TOOLIP;
    public static String GeneralResourceDefinitionEditorPage_MANAGEMENT_CLASS_TOOLIP;
    public static String GeneralResourceDefinitionEditorPage_VOLUME_SERIAL_TOOLIP;
    public static String GeneralResourceDefinitionEditorPage_GENERIC_UNIT_TOOLIP;
    public static String GeneralResourceDefinitionEditorPage_SPACE_UNITS_TOOLTIP;
    public static String GeneralResourceDefinitionEditorPage_PRIMARY_QUANTITY_TOOLTIP;
    public static String GeneralResourceDefinitionEditorPage_SECONDARY_QUANTITY_TOOLTIP;
    public static String GeneralResourceDefinitionEditorPage_DIRECTORY_BLOCKS_TOOLTIP;
    public static String GeneralResourceDefinitionEditorPage_RECORD_LENGTH_TOOLTIP;
    public static String GeneralResourceDefinitionEditorPage_BLOCK_SIZE_TOOLTIP;
    public static String GeneralResourceDefinitionEditorPage_DATA_SET_TYPE_TOOLTIP;
    public static String GeneralResourceDefinitionEditorPage_RECORD_FORMAT_TOOLTIP;
    /**
     * Labels for the data set type choices, including the one shown when no type is set.
     */
    public static String GeneralResourceDefinitionEditorPage_DATA_SET_TYPE_PDSE;
    public static String GeneralResourceDefinitionEditorPage_DATA_SET_TYPE_UNSPECIFIED;
    /**
     * Generic unit required message and record format unspecified label, each tied to the same
     * name in the bundle.
     */
    public static String GeneralResourceDefinitionEditorPage_GENERIC_UNIT_REQUIRED;
    public static String GeneralResourceDefinitionEditorPage_RECORD_FORMAT_UNSPECIFIED;
    /**
     * Invalid value messages for the allocation fields and the PDS name.
     */
    public static String GeneralResourceDefinitionEditorPage_INVALID_PDS_NAME;
    public static String GeneralResourceDefinitionEditorPage_INVALID_STORAGE_CLASS;
    public static String GeneralResourceDefinitionEditorPage_INVALID_MANAGEMENT_CLASS;
    public static String GeneralResourceDefinitionEditorPage_INVALID_DATA_CLASS;
    public static String GeneralResourceDefinitionEditorPage_INVALID_VOLUME_SERIAL;
    public static String GeneralResourceDefinitionEditorPage_INVALID_GENERIC_UNIT;
    public static String GeneralResourceDefinitionEditorPage_INVALID_PRIMARY_QUANTITY;
    public static String GeneralResourceDefinitionEditorPage_INVALID_SECONDARY_QUANTITY;
    public static String GeneralResourceDefinitionEditorPage_INVALID_DIR_BLOCKS;
    public static String GeneralResourceDefinitionEditorPage_INVALID_RECORD_LENGTH;
    public static String GeneralResourceDefinitionEditorPage_INVALID_BLOCK_SIZE;
    /**
     * Messages for fields that are required but left blank.
     */
    public static String GeneralResourceDefinitionEditorPage_PRIMARY_QUANTITY_REQUIRED;
    public static String GeneralResourceDefinitionEditorPage_SECONDARY_QUANTITY_REQUIRED;
    public static String GeneralResourceDefinitionEditorPage_RECORD_LENGTH_REQUIRED;
    /**
     * Error for an invalid member name.
     */
    public static String GeneralResourceDefinitionEditorPage_INVALID_MEMBER_NAME;
    /**
     * Error for the data definition usage check named DSN_OR_MEM_REQ_FOR_EXISTING.
     */
    public static String GeneralResourceDefinitionEditorPage_DSN_OR_MEM_REQ_FOR_EXISTING;


    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, ResourceDefinitionEditorMessages.class);
        new ResourceDefinitionEditorMessages();
    }

    /**
     * Private, so outside code cannot create instances.
     */
    private ResourceDefinitionEditorMessages() {}
    
}
