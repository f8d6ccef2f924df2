// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a search path of the system definitions (properties path, objectLibrary, sourceLibrary).
package com.ibm.team.repository.client.internal;

import com.ibm.team.enterprise.systemdefinition.common.ISearchPath;
import com.ibm.team.repository.common.UUID;

import java.util.ArrayList;
import java.util.List;

/**
 * A search path: the libraries (resource definitions) a translator searches,
 * in order (property path, comma separated UUIDs), and which of them are the
 * build's object and source libraries (properties objectLibrary,
 * sourceLibrary; either may be missing).
 */
public class SearchPath extends StoredItem implements ISearchPath {

	SearchPath(ItemType type, UUID id) {
		super(type, id);
	}

	public List<String> getPath() {
		List<String> path = new ArrayList<String>();
		for (UUID library : getUuids("path")) { //$NON-NLS-1$
			path.add(library.getUuidValue());
		}
		return path;
	}

	public String getObjectLibrary() {
		return get("objectLibrary"); //$NON-NLS-1$
	}

	public String getSourceLibrary() {
		return get("sourceLibrary"); //$NON-NLS-1$
	}
}
