// Stand-in for Jazz source control (not available here): a file under source control (properties name, parent, state, timestamp, encoding, property.<name>).
package com.ibm.team.repository.client.internal;

import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionable;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * A file (properties name, parent (a folder's UUID), state (the UUID of its
 * current state), timestamp (ms), encoding, property.&lt;name&gt; = user property).
 */
public class FileItem extends StoredItem implements IFileItem, IFileItemHandle, IVersionable {

	private static final String PROPERTY = "property."; //$NON-NLS-1$

	FileItem(ItemType type, UUID id) {
		super(type, id);
	}

	public String getName() {
		return get("name"); //$NON-NLS-1$
	}

	public IFolderHandle getParent() {
		return parent(this);
	}

	public Map<String, String> getUserProperties() {
		return userProperties(this);
	}

	public UUID getStateId() {
		return getUuid("state"); //$NON-NLS-1$
	}

	public Date getFileTimestamp() {
		return new Date(Long.parseLong(get("timestamp"))); //$NON-NLS-1$
	}

	public IFileContent getContent() {
		return () -> get("encoding"); //$NON-NLS-1$
	}

	/**
	 * @return the folder named by the item's property parent, or null
	 */
	static IFolderHandle parent(StoredItem item) {
		UUID parent = item.getUuid("parent"); //$NON-NLS-1$
		return parent == null ? null : (IFolderHandle) ItemTypes.FOLDER.createItemHandle(parent, null);
	}

	/**
	 * @return the item's properties property.&lt;name&gt;, by name
	 */
	static Map<String, String> userProperties(StoredItem item) {
		Map<String, String> userProperties = new TreeMap<String, String>();
		for (String key : item.properties.stringPropertyNames()) {
			if (key.startsWith(PROPERTY)) {
				userProperties.put(key.substring(PROPERTY.length()), item.get(key));
			}
		}
		return userProperties;
	}
}
