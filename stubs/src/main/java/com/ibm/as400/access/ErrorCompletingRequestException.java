// Stand-in for the IBM Toolbox for Java (not available here): an error the system met completing a request.
package com.ibm.as400.access;

/**
 * Thrown when the system cannot complete a request.
 */
public class ErrorCompletingRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public ErrorCompletingRequestException(String message) {
		super(message);
	}
}
