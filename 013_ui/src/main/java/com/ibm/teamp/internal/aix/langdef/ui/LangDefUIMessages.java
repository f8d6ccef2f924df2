package com.ibm.teamp.internal.aix.langdef.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Message externalization for LangDef UI plug-in.
 * 
 */
public class LangDefUIMessages extends NLS {
	/**
	 * Base name of the properties bundle, whose keys must match the public static String field
	 * names below.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.langdef.ui.LangDefUIMessages";//$NON-NLS-1$

	private LangDefUIMessages() {
	}

	public static String PendingUpdateAdapter_PENDING;

	public static String action_contribution_initialization_failure;
	
	static {
		// Initializes the NLS characters with the specified bundle name.
		NLS.initializeMessages(BUNDLE_NAME, LangDefUIMessages.class);
		new LangDefUIMessages();
	}
}
