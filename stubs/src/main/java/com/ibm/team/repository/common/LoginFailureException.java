// Stand-in for the Jazz repository (not available here): the failure to log in.
package com.ibm.team.repository.common;

/**
 * Thrown on the failure to log in.
 */
public class LoginFailureException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	public LoginFailureException(String message) {
		super(message);
	}
}
