// Stand-in for the Jazz repository (not available here): a repository call made before logging in.
package com.ibm.team.repository.common;

/**
 * Thrown on a repository call made before logging in.
 */
public class NotLoggedInException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	public NotLoggedInException(String message) {
		super(message);
	}
}
