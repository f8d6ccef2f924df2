/*
 * Fills the public static String fields with localized text from the messages bundle, matched by
 * field name when the class first loads.
 */
package com.ibm.teamp.packaging.toolkit;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.teamp.packaging.toolkit.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}

	public static String ResolveAsterisk_LIBRARY_NAME_NOT_VALID_IN_SHIPLIST_FILE;
}
