// Stand-in for the IBM i system (not available here): the job of a connection: its library list.
package com.ibm.as400.access;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The job a connection runs in: the system part of its library list, its
 * current library and its user part, and when it started.
 */
public class Job {

	private final List<String> systemLibraries = Arrays.asList("QSYS", "QSYS2", "QHLPSYS", "QUSRSYS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private final List<String> userLibraries = new ArrayList<String>(Arrays.asList("QGPL", "QTEMP")); //$NON-NLS-1$ //$NON-NLS-2$
	private String currentLibrary;
	/** When the job started, to the second, as the system records a sign-on */
	private final Date started = new Date(System.currentTimeMillis() / 1000 * 1000);

	public Date getStarted() {
		return started;
	}

	/**
	 * @return the user part of the library list (changes change the job)
	 */
	public List<String> getUserLibraries() {
		return userLibraries;
	}

	/**
	 * @return the current library, or null when there is none
	 */
	public String getCurrentLibrary() {
		return currentLibrary;
	}

	public void setCurrentLibrary(String currentLibrary) {
		this.currentLibrary = currentLibrary;
	}

	/**
	 * @return the library where *CURLIB objects go: the current library, else QGPL
	 */
	public String getCreateLibrary() {
		return currentLibrary == null ? "QGPL" : currentLibrary; //$NON-NLS-1$
	}

	/**
	 * @return the whole library list: system part, current library, user part
	 */
	public List<String> getLibraryList() {
		// IBM i puts a product part between the system part and the current library; this stub
		// leaves it out.
		List<String> list = new ArrayList<String>(systemLibraries);
		if (currentLibrary != null) {
			list.add(currentLibrary);
		}
		list.addAll(userLibraries);
		return list;
	}

	/**
	 * @return the library that holds the object, searched as the library
	 *         (*LIBL, *CURLIB or a name) says, or null when none does
	 */
	public String find(String library, String name, String type) {
		if (library == null || library.equalsIgnoreCase("*LIBL")) { //$NON-NLS-1$
			for (String candidate : getLibraryList()) {
				if (Qsys.object(candidate, name, type).exists()) {
					return candidate;
				}
			}
			return null;
		}
		String lib = library.equalsIgnoreCase("*CURLIB") ? getCreateLibrary() : library.toUpperCase(); //$NON-NLS-1$
		return Qsys.object(lib, name, type).exists() ? lib : null;
	}
}
