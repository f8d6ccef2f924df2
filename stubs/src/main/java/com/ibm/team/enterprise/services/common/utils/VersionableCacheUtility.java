// Stand-in for Rational Team Concert Enterprise Extensions (not available here): fetches files and folders once, from the repository's items.
package com.ibm.team.enterprise.services.common.utils;

import com.ibm.team.repository.client.internal.ItemStore;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IVersionable;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches versionables (files and folders) from the repository, each once. The
 * stand-in keeps one version of each item, so every configuration sees the same.
 */
public class VersionableCacheUtility {

	private final ItemStore store;
	private final Map<UUID, IVersionable> versionables = new HashMap<UUID, IVersionable>();

	public VersionableCacheUtility(ItemStore store) {
		this.store = store;
	}

	/**
	 * @return the file or folder of the handle
	 * @throws com.ibm.team.repository.common.ItemNotFoundException when there is none
	 */
	public IVersionable fetchVersionable(IConfigurationUtility configuration, IItemHandle handle) throws TeamRepositoryException {
		IVersionable versionable = versionables.get(handle.getItemId());
		if (versionable == null) {
			versionable = (IVersionable) store.fetch(handle.getItemId());
			versionables.put(handle.getItemId(), versionable);
		}
		return versionable;
	}
}
