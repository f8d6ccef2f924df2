/*
 * Holds the build toolkit's localized message texts as public static String fields that Eclipse
 * NLS fills from the properties bundle when the class loads. Callers read a field and format it
 * with NLS.bind, as the build-map task does for its verbose module and service program log lines.
 */
package com.ibm.teamp.build.ant.internal.messages;

import org.eclipse.osgi.util.NLS;

/**
 * Translated messages of the build toolkit for ibmi.
 * 
 */
public class Messages extends NLS {

    /**
     * Base name of the properties bundle; NLS looks up a key named like each public static String
     * field, so a field renamed without its key loses its translated text.
     */
    private static final String BUNDLE_NAME = "com.ibm.teamp.build.ant.internal.messages.messages"; //$NON-NLS-1$

    private Messages() {
        // Do not instantiate
    }

    static {
        // Runs once, when the class is first used and before any field can be read; it assigns the
        // bundle texts to the static fields of Messages by reflection.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
        new Messages();
    }

    /**
     * Fields are non-final so that NLS can assign them; each name must match a key in the bundle.
     */
    public static String BUILD_REPORT;
    public static String LOAD_REPORT;

    public static String LD_NO_TRANSLATORS;
    public static String LD_NO_ID;
    public static String LD_X_2;
    public static String LD_X_1;
    public static String LD_II_NO_RESOLVED_INPUTS;
    public static String LD_NO_INPUT;
    public static String LD_II_ONLY_ONE_ALLOWED;
    public static String LD_TRANSLATOR_WITHOUT_REFID;
    public static String LD_TRANSLATOR_NOT_FOUND;
    public static String LD_EXECUTE;
    
    public static String C_NAME;
    public static String C_LIBL_CORRECT;
    public static String C_LIBL_BEFORE;
    public static String C_LIBL_AFTER;
    
    public static String UTIL_COMMAND_RUN_SUCCESS;
    public static String UTIL_COMMAND_RUN_FAIL;
    public static String UTIL_COMMAND_MESSAGE;
    
    public static String TX_EXECUTE;
    public static String TX_GENERAL_COMMANDS;
    public static String TX_CONDITIONAL_COMMANDS;
    public static String TX_ERROR_TIMESTAMP;
    public static String TX_NO_REPLACE_COMMANDS;
    public static String TX_COMMANDS_USED;
    public static String TX_ERROR_MISSING_COMMANDS;
    public static String TX_ERROR_NO_COMMANDS;
    public static String TX_OUTPUT_OBJECT;
    public static String TX_ERROR_MISSING_OUTPUT;
    public static String TX_NO_OUTPUT_NEED_TO_BUILD;
    public static String TX_OUT_OF_DATE_NEED_TO_BUILD;
    public static String TX_NO_NEED_TO_BUILD;
    public static String TX_TAG_INFO;
    public static String TX_LINK_ATTRIBUTE_VARIABLE;
    public static String TX_MODULES_ADDED;
    public static String TX_SRVPGMS_ADDED;
    
    public static String INTROSPECTION_REQUIRED_PARAMETER_IS_MISSING;
    public static String INTROSPECTION_COMMENT1;
    public static String INTROSPECTION_COMMENT2;
    public static String INTROSPECTION_COMMENT3;
    
    public static String WARNING_SRCLIB_NOT_IN_PRESET_LIBL;
    public static String WARNING_REFLIB_NOT_IN_PRESET_LIBL;
}
