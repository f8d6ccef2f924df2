// Stand-in for the Jazz repository (not available here): the server's item service, fetching items from the repository folder.
package com.ibm.team.repository.service;

import com.ibm.team.repository.client.internal.ItemStore;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

/**
 * Fetches items on the server.
 */
public class RepositoryItemService {

	private final ItemStore store;

	public RepositoryItemService(ItemStore store) {
		this.store = store;
	}

	/**
	 * @param properties the properties wanted (the stand-in fetches all)
	 * @return the item of the handle
	 * @throws com.ibm.team.repository.common.ItemNotFoundException when there is none
	 */
	public IItem fetchItem(IItemHandle handle, String[] properties) throws TeamRepositoryException {
		return store.fetch(handle);
	}
}
