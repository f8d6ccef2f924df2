// Stand-in for the Jazz repository (not available here): the failure of a repository operation.
package com.ibm.team.repository.common;

/**
 * Thrown when a repository operation fails.
 */
public class TeamRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public TeamRepositoryException(String message) {
		super(message);
	}

	public TeamRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public TeamRepositoryException(Throwable cause) {
		super(cause);
	}
}
