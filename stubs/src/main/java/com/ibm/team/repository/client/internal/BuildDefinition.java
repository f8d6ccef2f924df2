// Stand-in for the Jazz repository (not available here): a build definition (property id).
package com.ibm.team.repository.client.internal;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.repository.common.UUID;

/**
 * A build definition (property id).
 */
public class BuildDefinition extends StoredItem implements IBuildDefinitionHandle {

	BuildDefinition(ItemType type, UUID id) {
		super(type, id);
	}
}
