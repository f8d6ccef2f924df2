// Stand-in for the Jazz build service (not available here): publishes a link to a build result.
package com.ibm.team.build.internal.publishing;

import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

/**
 * Adds a link (a URL with a label) to a build result.
 */
public class LinkPublisher {

	private final String url;
	private final String label;
	private String componentName;

	public LinkPublisher(String url, String label) {
		this.url = url;
		this.label = label;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	/**
	 * @return the contribution added to the build result
	 */
	public IBuildResultContribution publish(IBuildResultHandle buildResult, BuildStatus status, ITeamRepository repository)
			throws TeamRepositoryException {
		IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
		contribution.setExtendedContributionTypeId(IBuildResultContribution.LINK_EXTENDED_CONTRIBUTION_ID);
		contribution.setLabel(label);
		contribution.setStatus(status);
		contribution.setComponentName(componentName);
		contribution.setExtendedContributionProperty(IBuildResultContribution.PROPERTY_NAME_URL, url);
		ClientFactory.getTeamBuildClient(repository).addBuildResultContribution(buildResult, contribution, null);
		return contribution;
	}
}
