/*
 * Singleton used as a job family. ResourceDefJob.belongsTo matches any instance of this class.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.jobs;

public class ResourceDefJobFamily
{

  private static final ResourceDefJobFamily fInstance = new ResourceDefJobFamily();

  private ResourceDefJobFamily()
  {
  }

  public static ResourceDefJobFamily getInstance()
  {
    return fInstance;
  }

}
