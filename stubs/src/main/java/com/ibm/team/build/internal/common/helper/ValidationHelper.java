// Stand-in for the Jazz build service (not available here): argument checks of the build API.
package com.ibm.team.build.internal.common.helper;

/**
 * Checks arguments passed to the build API.
 */
public class ValidationHelper {

	/**
	 * @throws IllegalArgumentException if the value is <code>null</code>
	 */
	public static void validateNotNull(String name, Object value) {
		if (value == null) {
			throw new IllegalArgumentException(name + " must not be null"); //$NON-NLS-1$
		}
	}
}
