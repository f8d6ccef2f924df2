// Stand-in for the Jazz process component (not available here): a project area (property name).
package com.ibm.team.repository.client.internal;

import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.common.UUID;

/**
 * A project area (property name); fetched from a repository, it knows it.
 */
public class ProjectArea extends StoredItem implements IProjectArea {

	FileTeamRepository origin;

	ProjectArea(ItemType type, UUID id) {
		super(type, id);
	}

	public String getName() {
		return get("name"); //$NON-NLS-1$
	}

	public Object getOrigin() {
		return origin;
	}
}
