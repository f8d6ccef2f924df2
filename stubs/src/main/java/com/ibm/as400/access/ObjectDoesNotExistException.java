// Stand-in for the IBM Toolbox for Java (not available here): a reference to an object that does not exist.
package com.ibm.as400.access;

/**
 * Thrown for a reference to an object that does not exist.
 */
public class ObjectDoesNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObjectDoesNotExistException(String message) {
		super(message);
	}
}
