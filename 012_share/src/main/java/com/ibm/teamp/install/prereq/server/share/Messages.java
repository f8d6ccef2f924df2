package com.ibm.teamp.install.prereq.server.share;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message strings
 */
public class Messages
{
   private static final String BUNDLE_NAME = "com.ibm.teamp.install.prereq.server.share.messages"; //$NON-NLS-1$

   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

   private Messages() {
   }

   /**
    * Returns the message of the key with the arguments bound ({0}, {1}, ...).
    * 
    * @param key the message key
    * @param args the arguments
    * @return the message, or !key! if the bundle has no such key
    */
   public static String getString(String key, Object[] args) {
      try {
         return MessageFormat.format(RESOURCE_BUNDLE.getString(key), args);
      } catch (MissingResourceException e) {
         return '!' + key + '!';
      }
   }
}
