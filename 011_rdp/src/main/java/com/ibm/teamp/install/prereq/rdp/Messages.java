/*
 * Static fields below receive localized strings from the named bundle when NLS initializes this
 * class.
 */
package com.ibm.teamp.install.prereq.rdp;

import org.eclipse.osgi.util.NLS;

/**
 * Message strings
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.teamp.install.prereq.rdp.messages"; //$NON-NLS-1$

	/**
	 * Text of the error status returned when no installed RDp at 7.5 or later is found.
	 */
	public static String RDP_NOT_FOUND;

	public static String RDP_NOT_SELECTED;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
