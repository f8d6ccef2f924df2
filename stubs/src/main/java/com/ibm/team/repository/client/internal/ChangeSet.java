// Stand-in for the Jazz repository (not available here): a change set (properties component, comment, author, modified, file.<path> = content, delete.<path>).
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IChangeSetHandle;

import java.util.Map;
import java.util.TreeMap;

/**
 * A change set (properties component, comment, author, modified, file.<path> = content, delete.<path>).
 */
public class ChangeSet extends StoredItem implements IChangeSetHandle {

	private static final String FILE = "file."; //$NON-NLS-1$
	private static final String DELETE = "delete."; //$NON-NLS-1$

	ChangeSet(ItemType type, UUID id) {
		super(type, id);
	}

	public String getComment() {
		return get("comment"); //$NON-NLS-1$
	}

	public String getAuthor() {
		return get("author"); //$NON-NLS-1$
	}

	/**
	 * @return when the change set was completed, in milliseconds
	 */
	public long getModified() {
		return Long.parseLong(get("modified")); //$NON-NLS-1$
	}

	/**
	 * @return the changed paths, each with its new content, or null where the file is deleted
	 */
	public Map<String, String> getChanges() {
		Map<String, String> changes = new TreeMap<String, String>();
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(FILE)) {
				changes.put(key.substring(FILE.length()), get(key));
			} else if (key.startsWith(DELETE)) {
				changes.put(key.substring(DELETE.length()), null);
			}
		}
		return changes;
	}
}
