// Stand-in for the Jazz build service (not available here): creates build items.
package com.ibm.team.build.common;

import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.common.UUID;

/**
 * Creates new build items.
 */
public class BuildItemFactory {

	/**
	 * @return a new contribution, to be added to a build result
	 */
	public static IBuildResultContribution createBuildResultContribution() {
		return (IBuildResultContribution) ItemTypes.BUILD_RESULT_CONTRIBUTION.createItemHandle(UUID.generate(), null);
	}
}
