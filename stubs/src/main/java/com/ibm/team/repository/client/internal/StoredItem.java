// Stand-in for the Jazz repository (not available here): an item kept as a properties file.
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.UUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An item (or a handle of one): its type, its id and, once fetched, its properties.
 */
public class StoredItem implements IItem {

	private final ItemType type;
	private final UUID id;
	final Properties properties = new Properties();

	StoredItem(ItemType type, UUID id) {
		this.type = type;
		this.id = id;
	}

	public UUID getItemId() {
		return id;
	}

	public IItemType getItemType() {
		return type;
	}

	/**
	 * @return this item: each fetch reads the item's file again, so a fetched item is already a copy of its own
	 */
	public IItem getWorkingCopy() {
		// Gives this same object, unlike Jazz, whose working copy is a separate object, so changes
		// here also change the fetched item.
		return this;
	}

	public String get(String key) {
		return properties.getProperty(key);
	}

	public void set(String key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value.toString());
		}
	}

	public UUID getUuid(String key) {
		String value = get(key);
		return value == null || value.isEmpty() ? null : UUID.valueOf(value);
	}

	/**
	 * @return the ids of a comma separated list
	 */
	public List<UUID> getUuids(String key) {
		List<UUID> ids = new ArrayList<UUID>();
		String value = get(key);
		if (value != null) {
			for (String id : value.split(",")) { //$NON-NLS-1$
				if (!id.trim().isEmpty()) {
					ids.add(UUID.valueOf(id.trim()));
				}
			}
		}
		return ids;
	}

	public void setUuids(String key, List<UUID> ids) {
		StringBuilder value = new StringBuilder();
		for (UUID id : ids) {
			value.append(value.length() == 0 ? "" : ",").append(id.getUuidValue()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		set(key, value);
	}

	public boolean equals(Object other) {
		return other instanceof StoredItem && ((StoredItem) other).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return type.getName() + " " + id; //$NON-NLS-1$
	}
}
