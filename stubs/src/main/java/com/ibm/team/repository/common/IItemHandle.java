// Stand-in for the Jazz repository (not available here): a reference to a repository item.
package com.ibm.team.repository.common;

/**
 * A reference to an item: its type and id.
 */
public interface IItemHandle {

	UUID getItemId();

	IItemType getItemType();
}
