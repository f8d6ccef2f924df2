/*
 * Supplies localized strings for the resource definitions domain node: NLS fills each public
 * static String field from the messages bundle when the class loads.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.domain;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized Strings for resource definitions domain node
 * 
 */
@SuppressWarnings("common-java:DuplicatedBlocks")
public class Messages extends NLS {
    
    private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.resourcedef.ui.domain.messages"; //$NON-NLS-1$

    public static String DsDefDomainContentProvider_DSDEF_DOMAIN_NODE;
    public static String DsDefDomainActionHelper_NEW_DATA_SET_DEFINITION;
    public static String DsDefDomainActionHelper_NEW_LANGUAGE_DEFINITION;
    public static String DsDefDomainActionHelper_NEW_DATA_SET_DEFINITION_ID;
    public static String DsDefDomainActionHelper_NEW_LANGUAGE_DEFINITION_ID;
    public static String DsDefDomainContentProvider_REFRESH_NODE_JOB_NAME;
    public static String DsDefDomainItemChangeListener_JOB_LABEL;
    
    static {
        // Matches each public static field to the bundle key with the same name, so field names
        // and keys must stay in step.
        initializeMessages(BUNDLE_NAME, Messages.class);
    }

    // Prevent instantiation.
    private Messages() {
		super();
	}
}
