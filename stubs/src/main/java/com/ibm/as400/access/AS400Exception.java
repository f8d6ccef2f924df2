// Stand-in for the IBM Toolbox for Java (not available here): an error message the system returned.
package com.ibm.as400.access;

/**
 * Thrown for an error message the system returned.
 */
public class AS400Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public AS400Exception(String message) {
		super(message);
	}
}
