// Stand-in for the Jazz repository (not available here): fetches items from a Jazz repository.
package com.ibm.team.repository.client;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Fetches items by their handles.
 */
public interface IItemManager {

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
}
