// Stand-in for the Jazz repository (not available here): a snapshot (properties name, workspace, created, baselines).
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IBaselineSet;

/**
 * A snapshot (properties name, workspace, created, baselines).
 */
public class BaselineSet extends StoredItem implements IBaselineSet {

	BaselineSet(ItemType type, UUID id) {
		super(type, id);
	}

	public String getName() {
		return get("name"); //$NON-NLS-1$
	}
}
