// Stand-in for the Jazz build service (not available here): a contribution (log, artifact, link, ...) to a build result.
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.IItemHandle;

/**
 * Something a build adds to its result: a log, an artifact, a link or an
 * extended contribution of any other type.
 */
public interface IBuildResultContribution {

	String LOG_EXTENDED_CONTRIBUTION_ID = "log"; //$NON-NLS-1$
	String ARTIFACT_EXTENDED_CONTRIBUTION_ID = "artifact"; //$NON-NLS-1$
	String LINK_EXTENDED_CONTRIBUTION_ID = "link"; //$NON-NLS-1$
	String PROPERTY_NAME_URL = "url"; //$NON-NLS-1$
	String PROPERTY_NAME_FILE_NAME = "fileName"; //$NON-NLS-1$

	String getLabel();

	void setLabel(String label);

	void setExtendedContributionTypeId(String typeId);

	void setImpactsPrimaryResult(boolean impactsPrimaryResult);

	void setStatus(BuildStatus status);

	void setComponentName(String componentName);

	IItemHandle getExtendedContribution();

	void setExtendedContribution(IItemHandle item);

	void setExtendedContributionData(IContent content);

	String getExtendedContributionProperty(String name);

	void setExtendedContributionProperty(String name, String value);
}
