// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the server's system definition service, reading search paths and resource definitions from the repository.
package com.ibm.team.enterprise.systemdefinition.service;

import com.ibm.team.enterprise.systemdefinition.common.IResourceDefinition;
import com.ibm.team.enterprise.systemdefinition.common.ISearchPath;
import com.ibm.team.repository.client.internal.ItemStore;
import com.ibm.team.repository.client.internal.ResourceDefinition;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

/**
 * Finds system definitions (search paths, resource definitions) by UUID.
 */
public class SystemDefinitionService {

	private final ItemStore store;

	public SystemDefinitionService(ItemStore store) {
		this.store = store;
	}

	/**
	 * @return the search path, or null when there is none with the UUID
	 */
	public ISearchPath getSearchPath(UUID uuid) throws TeamRepositoryException {
		Object item = fetch(uuid);
		return item instanceof ISearchPath ? (ISearchPath) item : null;
	}

	/**
	 * @return the resource definition, or null when there is none with the UUID
	 */
	public IResourceDefinition getResourceDefinition(UUID uuid) throws TeamRepositoryException {
		Object item = fetch(uuid);
		return item instanceof IResourceDefinition ? (IResourceDefinition) item : null;
	}

	/**
	 * @return the resource definition's revision, or null when it has none
	 */
	public String getResourceDefinitionRevision(UUID uuid) throws TeamRepositoryException {
		IResourceDefinition definition = getResourceDefinition(uuid);
		return definition == null ? null : ((ResourceDefinition) definition).getRevision();
	}

	private Object fetch(UUID uuid) throws TeamRepositoryException {
		try {
			return store.fetch(uuid);
		} catch (ItemNotFoundException e) {
			return null;
		}
	}
}
