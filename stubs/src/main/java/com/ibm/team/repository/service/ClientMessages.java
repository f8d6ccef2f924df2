// Stand-in for Rational Team Concert (not available here): looks up a message of a plug-in's resource bundle.
package com.ibm.team.repository.service;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Finds messages in the resource bundle of the caller's plug-in.
 */
public class ClientMessages {

	/**
	 * @param caller an object of the plug-in that owns the bundle
	 * @param bundleName the bundle's base name
	 * @param key the message key
	 * @return the message in the default locale
	 * @throws MissingResourceException when the bundle or key is missing
	 */
	public static String getString(Object caller, String bundleName, String key) {
		return getString(caller, bundleName, key, Locale.getDefault());
	}

	/**
	 * @param caller an object of the plug-in that owns the bundle
	 * @param bundleName the bundle's base name
	 * @param key the message key
	 * @param locales the client's locales, most wanted first
	 * @return the message in the first of the locales
	 * @throws MissingResourceException when the bundle or key is missing
	 */
	public static String getString(Object caller, String bundleName, String key, Enumeration<Locale> locales) {
		return getString(caller, bundleName, key, locales.hasMoreElements() ? locales.nextElement() : Locale.getDefault());
	}

	private static String getString(Object caller, String bundleName, String key, Locale locale) {
		return ResourceBundle.getBundle(bundleName, locale, caller.getClass().getClassLoader()).getString(key);
	}
}
