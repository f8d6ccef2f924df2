package com.ibm.teamp.ibmi.automation.toolkit.util;

import org.eclipse.osgi.util.NLS;

/**
 * Messages for the IBM i save utilities.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.teamp.ibmi.automation.toolkit.util.messages"; //$NON-NLS-1$
	/**
	 * Filled by NLS.initializeMessages from the bundle, so each field name must match a key in it.
	 */
	public static String IBMiQSRSAV0_4;
	public static String IBMiQSRSAV0_NOTHING_TO_SAVE;
	public static String IBMiQSRSAV0_UNABLE_TO_SAVE_OBJECTS;

	  static {
		    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	  }
	  // private constructor
	  private Messages() {
	    // not instantiable
	  }	
}
