// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the ids of the packaging, deployment, load and rollback contributions of build results.
package com.ibm.team.enterprise.automation.common.resultcontributions;

/**
 * The extended contribution types and property names the Enterprise Extensions
 * result views show for packages, deployments, loads and rollbacks.
 */
public class AutomationResultContribution {

	public static final String PACKAGING_OVERVIEW_EXTENDED_CONTRIBUTION_ID = "packagingOverview"; //$NON-NLS-1$
	public static final String DEPLOYMENT_OVERVIEW_EXTENDED_CONTRIBUTION_ID = "deploymentOverview"; //$NON-NLS-1$
	public static final String LOAD_OVERVIEW_EXTENDED_CONTRIBUTION_ID = "loadOverview"; //$NON-NLS-1$
	public static final String ROLLBACK_OVERVIEW_EXTENDED_CONTRIBUTION_ID = "rollbackOverview"; //$NON-NLS-1$
	public static final String PACKAGED_OBJECT_EXTENDED_CONTRIBUTION_ID = "packagedObject"; //$NON-NLS-1$
	public static final String DEPLOYED_OBJECT_EXTENDED_CONTRIBUTION_ID = "deployedObject"; //$NON-NLS-1$

	public static final String PROPERTY_NAME_APPLICATION_NAME = "applicationName"; //$NON-NLS-1$
	public static final String PROPERTY_NAME_VERSION = "version"; //$NON-NLS-1$
	public static final String PROPERTY_NAME_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final String PROPERTY_NAME_TIMESTAMP = "timestamp"; //$NON-NLS-1$
	public static final String PROPERTY_NAME_OBJECTTYPE = "objectType"; //$NON-NLS-1$
	public static final String PROPERTY_NAME_CONTAINER = "container"; //$NON-NLS-1$
	public static final String PROPERTY_NAME_OBJECTSUBTYPE = "objectSubtype"; //$NON-NLS-1$
	public static final String PROPERTY_NAME_LAST_MODIFIED = "lastModified"; //$NON-NLS-1$
	public static final String PROPERTY_HOST_NAME = "hostName"; //$NON-NLS-1$
	public static final String PROPERTY_PACKAGE_DIR = "packageDir"; //$NON-NLS-1$
}
