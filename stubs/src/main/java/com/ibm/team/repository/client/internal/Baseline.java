// Stand-in for the Jazz repository (not available here): a baseline of a component (properties component, changeSets).
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IBaseline;

/**
 * A baseline of a component (properties component, changeSets).
 */
public class Baseline extends StoredItem implements IBaseline {

	Baseline(ItemType type, UUID id) {
		super(type, id);
	}
}
