/*
 * Holds the localized texts used for job error reporting. The static initializer calls
 * NLS.initializeMessages, which fills each public static String field from the bundle key of the
 * same name. The fields therefore stay null until the class is initialized, which first use of any
 * field triggers.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.jobs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{

  /**
   * This is the bundle base name, resolved as a messages properties file in this package.
   */
  private static final String BUNDLE_NAME = "com.ibm.teamp.internal.aix.resourcedef.ui.jobs.messages";//$NON-NLS-1$

  // --------------------------------------------------------------------------
  // Message constants
  // --------------------------------------------------------------------------

  public static String DsDefJobContext_NOT_LOGGED_IN;

  public static String DsDefJobContext_LOGIN_FAILURE;

  public static String DsDefJobContext_AUTHENTICATION_FAILURE;

  public static String DsDefJobContext_CONNECTION_ERROR;

  public static String DsDefJobContext_LOGIN_CANCELED;

  public static String DsDefJobContext_COULD_NOT_CONNECT;

  public static String DsDefJobContext_UNKNOWN_HOST;

  public static String DsDefJobContext_STALE_DATA;

  public static String DsDefJobContext_STALE_DATA_X;

  public static String DsDefJobContext_ITEM_NOT_FOUND;

  public static String DsDefJobContext_MULTIPLE_ERRORS;

  public static String DsDefJobContext_COULD_NOT_FIND_DELETED_ITEM;

  public static String DsDefJobContext_ERROR_DURING_JOB;

  public static String DsDefJobContext_JOB_FAILED;

  // --------------------------------------------------------------------------
  // Static initializer/constructor
  // --------------------------------------------------------------------------

  private Messages()
  {
  }

  /**
   * Runs once, at class initialization, before any field value can be read.
   */
  static
  {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    new Messages();
  }

}
