// Stand-in for the Jazz repository (not available here): a folder (the root folder of a component).
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IFolderHandle;

/**
 * A folder (the root folder of a component).
 */
public class Folder extends StoredItem implements IFolderHandle {

	Folder(ItemType type, UUID id) {
		super(type, id);
	}
}
