/*
 * Holds the localized strings for the domain tree and its actions: the static initializer calls
 * NLS.initializeMessages with BUNDLE_NAME, and NLS then fills each public static String field
 * whose name matches a key in that bundle.
 */
package com.ibm.teamp.internal.aix.langdef.ui.domain;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    
    private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.langdef.ui.domain.messages"; //$NON-NLS-1$
    
    public static String LangDefDomainContentProvider_LANGDEF_DOMAIN_NODE;
    
    public static String LangDefDomainActionHelper_NEW_LANGUAGE_DEFINITION;
    
    public static String LangDefDomainActionHelper_NEW_LANGUAGE_DEFINITION_ID;
    
    public static String LangDefDomainContentProvider_REFRESH_NODE_JOB_NAME;

    public static String LangDefDomainItemChangeListener_JOB_LABEL;
    
    public static String TranslatorsNode_LABEL;
    
    public static String LangDefDomainActionHelper_NEW_TRANSLATOR;
    
    public static String LangDefDomainActionHelper_NEW_TRANSLATOR_ID;
    

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
        new Messages();
    }

    /**
     * Private so that only the static initializer creates an instance.
     */
    private Messages() {}
}
