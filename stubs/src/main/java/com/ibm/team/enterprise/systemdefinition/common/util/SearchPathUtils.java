// Stand-in for Rational Team Concert Enterprise Extensions (not available here): reads the object, source and referenced libraries of a search path.
package com.ibm.team.enterprise.systemdefinition.common.util;

import com.ibm.team.enterprise.systemdefinition.common.ISearchPath;
import com.ibm.team.repository.client.internal.SearchPath;

import java.util.ArrayList;
import java.util.List;

/**
 * The libraries of a search path, by their role.
 */
public class SearchPathUtils {

	/**
	 * @return the UUID of the search path's object library, or null (also for no search path)
	 */
	public static String getObjectLibraryUUID(ISearchPath searchPath) {
		return searchPath == null ? null : ((SearchPath) searchPath).getObjectLibrary();
	}

	/**
	 * @return the UUID of the search path's source library, or null (also for no search path)
	 */
	public static String getSourceLibraryUUID(ISearchPath searchPath) {
		return searchPath == null ? null : ((SearchPath) searchPath).getSourceLibrary();
	}

	/**
	 * @return a new list of the UUIDs of the search path's other libraries, in order (empty for no search path)
	 */
	public static List<String> getReferencedLibrariesUUIDs(ISearchPath searchPath) {
		List<String> libraries = new ArrayList<String>();
		if (searchPath != null) {
			for (String library : searchPath.getPath()) {
				if (!library.equals(getObjectLibraryUUID(searchPath)) && !library.equals(getSourceLibraryUUID(searchPath))) {
					libraries.add(library);
				}
			}
		}
		return libraries;
	}
}
