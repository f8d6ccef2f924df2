/*
 * Resolves localized strings from one message bundle, either through the client-message helper
 * (optionally with a caller's locale list) or directly from a ResourceBundle loaded once when the
 * class initializes. All three lookups turn a MissingResourceException into the key wrapped in
 * exclamation marks, so callers get a visible placeholder rather than an exception.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.nl;

import com.ibm.team.repository.service.ClientMessages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.teamp.ibmi.metadata.scanner.service.nl.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	private static final Messages SELF = new Messages();
	
	private Messages() {
	}
	
	public static String getClientString(String key) {
		try {
			return ClientMessages.getString(SELF, BUNDLE_NAME, key);
		}
		catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	public static String getClientString(String key, Vector<Locale> locales) {
		// A null locale list falls back to the default client lookup rather than failing.
		if (locales == null) return getClientString(key);
		try {
			return ClientMessages.getString(SELF, BUNDLE_NAME, key, locales.elements());
		}
		catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}	
	public static String getServerString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
