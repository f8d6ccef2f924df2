// Stand-in for the Jazz repository (not available here): a build result (properties buildDefinition, buildStartTime, personalBuild, label).
package com.ibm.team.repository.client.internal;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.repository.common.UUID;

/**
 * A build result (properties buildDefinition, buildStartTime, personalBuild, label).
 */
public class BuildResult extends StoredItem implements IBuildResult {

	BuildResult(ItemType type, UUID id) {
		super(type, id);
	}

	public IBuildDefinitionHandle getBuildDefinition() {
		return (IBuildDefinitionHandle) ItemTypes.BUILD_DEFINITION.createItemHandle(getUuid("buildDefinition"), null); //$NON-NLS-1$
	}

	public long getBuildStartTime() {
		return Long.parseLong(get("buildStartTime")); //$NON-NLS-1$
	}
}
