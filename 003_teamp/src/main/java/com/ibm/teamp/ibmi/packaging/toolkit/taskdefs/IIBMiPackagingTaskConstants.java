package com.ibm.teamp.ibmi.packaging.toolkit.taskdefs;

/**
 * Keys are Ant property names, so changing a value changes which property a build definition must
 * set.
 */
public class IIBMiPackagingTaskConstants {

	// Save file creation options
	public static final String PROPERTY_NAME_PACKAGE_IBMI_SAVEFILE_OPTIONS = "team.package.ibmi.savefileOptions"; //$NON-NLS-1$

	// Name of the temporary save file library
	public static final String PROPERTY_NAME_PACKAGE_IBMI_INTERMEDIATE_SAVEFILE_LIB = "team.package.ibmi.intermediateSavefileLibrary"; //$NON-NLS-1$

	// The list of libraries from which objects will be added to the package
	public static final String PROPERTY_NAME_PACKAGE_IBMI_LIBRARIES = "team.package.ibmi.libraries"; //$NON-NLS-1$

	// The list of filters used to exclude objects from the package
	public static final String PROPERTY_NAME_PACKAGE_IBMI_EXCLUDE_FILTERS = "team.package.ibmi.exclude.filters"; 

	// Filter by tag IDs
	public static final String PROPERTY_NAME_PACKAGE_IBMI_INCLUDE_TAGIDS = "team.package.ibmi.include.tagIDs"; 

	// Filter by timestamp
	public static final String PROPERTY_NAME_PACKAGE_IBMI_INCLUDE_TIMESTAMP = "team.package.ibmi.include.timestamp";

	// This is for the ultimate destination of the package.
	public static final String PROPERTY_NAME_PACKAGE_IBMI_BASE_DESTINATION_FOLDER  = "team.package.ibmi.destinationBaseFolder";
	// Default package root
	public static final String DEFAULT_PACKAGE_ROOT  = "/QIBM/UserData/rtcp/V3.0/Packages";

	// Preserve private authorities option
	public static final String PROPERTY_NAME_PACKAGE_IBMI_PRESERVE_PRIVATE_AUTH = "team.package.ibmi.pvtautOption"; //$NON-NLS-1$

}
