package com.ibm.teamp.internal.aix.resourcedef.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Resource Definition UI messages
 * 
 */
public class ResourceDefUIMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIMessages"; //$NON-NLS-1$

    /**
     * The static initializer fills this field from BUNDLE_NAME, and the field name must match its
     * key.
     */
    public static String PendingUpdateAdapter_PENDING;

	public static String action_contribution_initialization_failure;

	static {
        // initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, ResourceDefUIMessages.class);
		new ResourceDefUIMessages();
	}

	private ResourceDefUIMessages() {
	    // prevent instantiation from outside the class
	}
}
