/*
 * Returns localized strings from the messages bundle by key, so callers can bind them into error
 * text.
 */
package com.ibm.teamp.dependencyset.service.nls;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Locale-specific strings are retrieved from the resource bundle messages.properties.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.teamp.dependencyset.service.nls.messages";//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String DependencySetService_ResourceDefinitionNotSet;
	public static String DependencySetService_SourceLibraryNotSet;

	private Messages() {
	}

	/**
	 * Returns "!key!" when the key is absent instead of throwing, so callers always get usable
	 * text.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
