/*
 * Localized UI strings: the static block loads the named bundle into the public static String
 * fields, and each field is matched to a bundle key of the same name.
 */
package com.ibm.teamp.internal.ibmi.langdef.ui;

import org.eclipse.osgi.util.NLS;

public class LangDefUIMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.teamp.internal.ibmi.langdef.ui.LangDefUIMessages";//$NON-NLS-1$

	private LangDefUIMessages() {
	}

	public static String action_contribution_initialization_failure;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, LangDefUIMessages.class);
		new LangDefUIMessages();
	}

	public static String PendingUpdateAdapter_PENDING;
	
}
