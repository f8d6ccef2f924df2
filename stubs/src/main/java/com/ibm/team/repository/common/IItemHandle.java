// Stand-in for the Jazz repository (not available here): a reference to a repository item.
package com.ibm.team.repository.common;

/**
 * A reference to an item: its type and id.
 */
public interface IItemHandle {

	UUID getItemId();

	IItemType getItemType();

	/**
	 * @return the repository the item was fetched from, or null when it was not fetched from one
	 */
	default Object getOrigin() {
		return null;
	}
}
