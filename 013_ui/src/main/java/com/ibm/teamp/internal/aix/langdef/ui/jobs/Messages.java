/*
 * Holds the message texts for the language definition jobs as public static String fields. They
 * cover login, authentication, connection, stale data, missing item and job failure errors. NLS
 * fills the fields from the messages bundle when the class is first loaded.
 */
package com.ibm.teamp.internal.aix.langdef.ui.jobs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{

  /**
   * This is the base name of the properties bundle, and its keys must match the field names below,
   * because NLS assigns each value to the field of the same name.
   */
  private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.langdef.ui.jobs.messages";//$NON-NLS-1$

  // --------------------------------------------------------------------------
  // Message constants
  // --------------------------------------------------------------------------

  public static String LangDefJobContext_NOT_LOGGED_IN;

  public static String LangDefJobContext_LOGIN_FAILURE;

  public static String LangDefJobContext_AUTHENTICATION_FAILURE;

  public static String LangDefJobContext_CONNECTION_ERROR;

  public static String LangDefJobContext_LOGIN_CANCELED;

  public static String LangDefJobContext_COULD_NOT_CONNECT;

  public static String LangDefJobContext_UNKNOWN_HOST;

  public static String LangDefJobContext_STALE_DATA;

  public static String LangDefJobContext_STALE_DATA_X;

  public static String LangDefJobContext_ITEM_NOT_FOUND;

  public static String LangDefJobContext_MULTIPLE_ERRORS;

  public static String LangDefJobContext_COULD_NOT_FIND_DELETED_ITEM;

  public static String LangDefJobContext_ERROR_DURING_JOB;

  public static String LangDefJobContext_JOB_FAILED;

  // --------------------------------------------------------------------------
  // Static initializer/constructor
  // --------------------------------------------------------------------------

  private Messages()
  {
  }

  /**
   * This runs once when the class loads, before any field can be read, so the fields already hold
   * the bundle text at first use.
   */
  static
  {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    new Messages();
  }

}
