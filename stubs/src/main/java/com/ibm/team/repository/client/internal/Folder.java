// Stand-in for the Jazz repository (not available here): a folder (the root folder of a component, or a folder in it: properties name, parent, property.<name>).
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;

import java.util.Map;

/**
 * A folder (the root folder of a component, or a folder in it: properties
 * name, parent (a folder's UUID), property.&lt;name&gt; = user property).
 */
public class Folder extends StoredItem implements IFolder {

	Folder(ItemType type, UUID id) {
		super(type, id);
	}

	public String getName() {
		return get("name"); //$NON-NLS-1$
	}

	/**
	 * @return the folder that holds this one, or null for a root folder
	 */
	public IFolderHandle getParent() {
		return FileItem.parent(this);
	}

	public Map<String, String> getUserProperties() {
		return FileItem.userProperties(this);
	}
}
