/*
 * Holds string constants shared by the IBM i deployment tasks: project property names, restore
 * method values, rollback file names, command prefixes, and object type and attribute values.
 */
package com.ibm.teamp.deployment.toolkit.taskdefs;

/**
 * Constants used for IBM i deployments 
 */
public interface IIBMiDeploymentTaskConstants {
	// deploy properties prefix
	public static final String PROPERTY_NAME_DEPLOY_IBMI_PREFIX = "team.deploy.ibmi";
	// deploy property that specifes the temp library to be used for save operations
	public static final String PROPERTY_NAME_DEPLOY_IBMI_TEMP_LIB = "team.deploy.ibmi.intermediateSaveFileLibrary";

	/**
	 * Property names for the PF restore method, for saving PFs for rollback, and for the user
	 * command used by the restore.
	 */
	public static final String PROPERTY_DEPLOY_IBMI_RESTORE_PF_METHOD = "team.deploy.ibmi.pfRestoreMethod";
	public static final String PROPERTY_DEPLOY_IBMI_SAVE_PF_ROLLBACK = "team.deploy.ibmi.savePfForRollback";
	public static final String PROPERTY_DEPLOY_IBMI_RESTORE_PF_USRCMD = "team.deploy.ibmi.pfRestoreUsrCmd";

	/**
	 * Restore method values, all written in upper case.
	 */
	public static final String IbmiPfRestore_Replace = "REPLACE";
	public static final String IbmiPfRestore_Migrate = "MIGRATE";
	public static final String IbmiPfRestore_UsrCmd  = "USRCMD";
	
	/**
	 * Names of files kept for rollback: a library list, a manifest XML and a timestamp record.
	 */
	public static final String IBMI_ROLLBACK_LIBRARIES_MANIFEST_FILE = "rollbackLibs.mf";
	public static final String IBMI_ROLLBACK_LIBRARIES_MANIFEST_XML_FILE = "rollbackManifest.xml";
	public static final String IBMI_ROLLBACK_TIMESTAMP_FILE = "rollbackTimestamp";
	/**
	 * Prefixes passed to remote command runs; IBMiUninstallTask passes ROLLBACK_RST_PREFIX for
	 * both of its batches, including the DLTLIB batch.
	 */
	public static final String ROLLBACK_DLT_PREFIX = "DLT";
	public static final String ROLLBACK_RST_PREFIX = "RST";
	public static final String ROLLBACK_DLT_OBJ_PREFIX = "DLTOBJ";
	/**
	 * Object type and attribute values as IBM i writes them, with the type keeping its leading
	 * asterisk.
	 */
	public static final String FILE_OBJ_TYPE = "*FILE";
	public static final String PF_DTA_FILE_ATTR = "PF-DTA";
	public static final String LF_FILE_ATTR = "LF";
		

}
