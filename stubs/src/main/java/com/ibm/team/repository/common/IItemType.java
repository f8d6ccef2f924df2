// Stand-in for the Jazz repository (not available here): the type of repository items.
package com.ibm.team.repository.common;

/**
 * A type of item.
 */
public interface IItemType {

	String getName();

	/**
	 * @param itemId the item's id
	 * @param stateId the state's id, or null for the current state
	 * @return a handle of this type
	 */
	IItemHandle createItemHandle(UUID itemId, UUID stateId);

	/**
	 * @return a new item of this type, not yet saved
	 */
	IItem createItem();
}
