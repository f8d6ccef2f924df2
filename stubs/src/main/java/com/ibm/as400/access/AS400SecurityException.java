// Stand-in for the IBM Toolbox for Java (not available here): a security failure (authority, sign-on).
package com.ibm.as400.access;

/**
 * Thrown for a security failure (authority, sign-on).
 */
public class AS400SecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public AS400SecurityException(String message) {
		super(message);
	}
}
