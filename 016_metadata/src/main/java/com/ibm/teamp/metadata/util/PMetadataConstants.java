/*
 * Shared string constants, grouped as XML namespace URIs, resource property values, extension
 * attribute names, scanner type and category values, and keys for a scanned file's name, path and
 * code page. As fields of an interface, every value is implicitly public, static and final, and
 * any class implementing the interface can use them unqualified.
 */
package com.ibm.teamp.metadata.util;

public interface PMetadataConstants {
	
	public static final String _JZRTCP_NAMESPACE="http://www.ibm.com/xmlns/pindex/"; //$NON-NLS-1$
	public static final String _JZRTCP_NAMESPACE2="http://www.ibm.com/xmlns/pindex2/"; //$NON-NLS-1$
	public static final String _TEAMP_METADATA_NAMESPACE="teamp_metadata"; //$NON-NLS-1$

	public static final String SCM_NAMESPACE="http://www.ibm.com/xmlns/prod/rational/rtc/metadata/sourcefile/scm/"; //$NON-NLS-1$
	
	public static final String DEPENDENCY_NAMESPACE="http://www.ibm.com/xmlns/prod/rational/rtc/metadata/sourcefile/dependency/"; //$NON-NLS-1$
	
	public static final String FILE_METADATA_BASE_URI="http://www.ibm.com/xmlns/prod/rational/rtc/metadata/sourcefile/"; //$NON-NLS-1$
	
	public static final String METADATA_COMPONENT_ID = "com.ibm.teamp.dependencyMetadata";  //$NON-NLS-1$

	/**
	 * Three of these values begin with an asterisk and the member value does not, so comparisons
	 * must use the strings exactly as given.
	 */
	public static final String PROPERTY_FILE = "*FILE"; //$NON-NLS-1$
	public static final String PROPERTY_MODULE = "*MODULE"; //$NON-NLS-1$
	public static final String PROPERTY_SRVPGM = "*SRVPGM"; //$NON-NLS-1$
	public static final String PROPERTY_MBR = "MBR"; //$NON-NLS-1$

	
	public static final String PROPERTY_RESOURCETYPE = "resourceType"; //$NON-NLS-1$
	
	public static final String PROPERTY_COBOL_DD = "ddName";

	public static final String SCANNED_FILE_HAS_SEQUENCENUMBER = "sequencenumber";
	

	
	/**
	 * The flag values are upper case, so a case-sensitive comparison against lower-case text will
	 * not match.
	 */
	public static final String YES = "YES"; //$NON-NLS-1$
	public static final String NO = "NO"; //$NON-NLS-1$
	
	public static final String EXTENSION_POINT="com.ibm.team.enterprise.metadata.scanners"; //$NON-NLS-1$
	public static final String EXTENSION_ID_ATTR="id"; //$NON-NLS-1$
	public static final String EXTENSION_LABEL_ATTR="label"; //$NON-NLS-1$
	public static final String EXTENSION_CLASS_ATTR="class"; //$NON-NLS-1$
	public static final String EXTENSION_TYPE_ATTR="type"; //$NON-NLS-1$
	public static final String EXTENSION_EXCLUDE_FILES_ATTR="excludeFiles"; //$NON-NLS-1$
	public static final String EXTENSION_NAMESPACE_ATTR="namespace"; //$NON-NLS-1$
	public static final String EXTENSION_DEPENDENCY_TYPES_ATTR="dependencyTypes";
	public static final String EXTENSION_CATEGORY_ATTR="category"; //$NON-NLS-1$

	public static final String DEPENDENCY_TYPE = "dependency";
	public static final String GENERAL_TYPE = "general"; //$NON-NLS-1$

	/**
	 * Category values are all lower case. The AIX value sits apart from the other four but is a
	 * category string of the same form.
	 */
	public static final String CATEGORY_ALL="all"; //$NON-NLS-1$
	public static final String CATEGORY_ZOS="zos"; //$NON-NLS-1$
	public static final String CATEGORY_POWER="power"; //$NON-NLS-1$
	public static final String CATEGORY_IBMI="ibmi"; //$NON-NLS-1$

	public static final String CATEGORY_AIX="aix";

	/**
	 * These three keys are dotted lower-case strings, unlike the SQL INCLUDE value, which is upper
	 * case and contains a space.
	 */
	public static final String SCANNED_FILE_NAME = "scanned.file.name";
	public static final String SCANNED_FILE_PATH = "scanned.file.path";
	public static final String SCANNED_FILE_CODEPAGE = "scanned.file.code.page";
	public static final String SQL_INCLUDE = "SQL INCLUDE";

}
