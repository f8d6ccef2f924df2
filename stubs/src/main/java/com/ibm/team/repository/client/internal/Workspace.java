// Stand-in for the Jazz repository (not available here): a workspace or stream (properties name, stream, flowTarget, components, changeSets.<component>).
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IWorkspace;

import java.util.List;

/**
 * A workspace or stream (properties name, stream, flowTarget, components, changeSets.<component>).
 */
public class Workspace extends StoredItem implements IWorkspace {

	Workspace(ItemType type, UUID id) {
		super(type, id);
	}

	public String getName() {
		return get("name"); //$NON-NLS-1$
	}

	public UUID getFlowTarget() {
		return getUuid("flowTarget"); //$NON-NLS-1$
	}

	public List<UUID> getComponents() {
		return getUuids("components"); //$NON-NLS-1$
	}

	public void setComponents(List<UUID> components) {
		setUuids("components", components); //$NON-NLS-1$
	}

	/**
	 * @return the change sets of the component, oldest first
	 */
	public List<UUID> getChangeSets(UUID component) {
		return getUuids("changeSets." + component); //$NON-NLS-1$
	}

	public void setChangeSets(UUID component, List<UUID> changeSets) {
		setUuids("changeSets." + component, changeSets); //$NON-NLS-1$
	}
}
