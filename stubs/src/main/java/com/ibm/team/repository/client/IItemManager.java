// Stand-in for the Jazz repository (not available here): fetches items from a Jazz repository.
package com.ibm.team.repository.client;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Fetches items by their handles.
 */
public interface IItemManager {

	/** Fetch flag: read the item from the repository, not from a cache (the stand-in keeps none). */
	int REFRESH = 1;

	/**
	 * @return the item with the handle's id
	 * @throws com.ibm.team.repository.common.ItemNotFoundException when there is none
	 */
	IItem fetchCompleteItem(IItemHandle handle, int flags, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @return the item with the handle's id (with all its properties)
	 * @throws com.ibm.team.repository.common.ItemNotFoundException when there is none
	 */
	IItem fetchPartialItem(IItemHandle handle, int flags, Collection<?> properties, IProgressMonitor monitor)
			throws TeamRepositoryException;

	/**
	 * @return the items of the handles, in their order
	 * @throws com.ibm.team.repository.common.ItemNotFoundException when one is missing
	 */
	List fetchCompleteItems(List handles, int flags, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @return the handles of every item of the type the repository holds
	 */
	List getKnownSharedItems(IItemType type) throws TeamRepositoryException;

	/**
	 * Forgets the items (after they were found deleted); the stand-in keeps no cache, so there is nothing to forget.
	 */
	void applyItemDeletes(List handles);
}
