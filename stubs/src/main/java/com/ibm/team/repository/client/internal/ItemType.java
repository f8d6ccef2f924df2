// Stand-in for the Jazz repository (not available here): an item type, which names the folder its items are kept in.
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.UUID;

import java.util.function.BiFunction;

/**
 * An item type: its name is the folder of the repository that holds its items.
 */
public class ItemType implements IItemType {

	private final String name;
	private final BiFunction<ItemType, UUID, StoredItem> factory;

	ItemType(String name, BiFunction<ItemType, UUID, StoredItem> factory) {
		this.name = name;
		this.factory = factory;
	}

	public String getName() {
		return name;
	}

	public IItemHandle createItemHandle(UUID itemId, UUID stateId) {
		return newItem(itemId);
	}

	public IItem createItem() {
		return newItem(UUID.generate());
	}

	StoredItem newItem(UUID itemId) {
		return factory.apply(this, itemId);
	}

	public String toString() {
		return name;
	}
}
