// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a resource definition (library) of the system definitions (properties name, usageType, revision).
package com.ibm.team.repository.client.internal;

import com.ibm.team.enterprise.systemdefinition.common.IResourceDefinition;
import com.ibm.team.repository.common.UUID;

/**
 * A resource definition: a library (properties name, usageType (0: the build
 * puts its prefix before the name), revision).
 */
public class ResourceDefinition extends StoredItem implements IResourceDefinition {

	ResourceDefinition(ItemType type, UUID id) {
		super(type, id);
	}

	public String getResourceName() {
		return get("name"); //$NON-NLS-1$
	}

	public int getUsageType() {
		return Integer.parseInt(get("usageType")); //$NON-NLS-1$
	}

	/**
	 * @return the revision of the definition, or null
	 */
	public String getRevision() {
		return get("revision"); //$NON-NLS-1$
	}
}
