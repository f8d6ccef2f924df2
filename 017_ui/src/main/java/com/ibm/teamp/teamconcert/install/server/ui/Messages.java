package com.ibm.teamp.teamconcert.install.server.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message strings
 */
public class Messages
{
    private static final String BUNDLE_NAME = "com.ibm.teamp.teamconcert.install.server.ui.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages()
    {
    }

    /**
     * Returns the message of the key.
     * 
     * @param key the message key
     * @return the message, or !key! if the bundle has no such key
     */
    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            return '!' + key + '!';
        }
    }
}
