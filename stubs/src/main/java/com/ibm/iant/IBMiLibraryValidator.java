// Stand-in for the IBM i Ant tasks (not available here): checks IBM i library names.
package com.ibm.iant;

/**
 * Checks library names: 1 to 10 characters, the first a letter, $, # or @, the
 * others also digits, _ or .; or a quoted name.
 */
public class IBMiLibraryValidator {

	public static boolean isValidLibraryName(String name) {
		return name != null && (name.matches("[A-Za-z$#@][A-Za-z0-9$#@_.]{0,9}") || name.matches("\"[^\"]{1,8}\"")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
