// Stand-in for the Jazz repository (not available here): a component (properties name, rootFolder).
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IComponent;

/**
 * A component (properties name, rootFolder).
 */
public class Component extends StoredItem implements IComponent {

	Component(ItemType type, UUID id) {
		super(type, id);
	}

	public String getName() {
		return get("name"); //$NON-NLS-1$
	}
}
