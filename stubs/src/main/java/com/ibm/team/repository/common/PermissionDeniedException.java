// Stand-in for the Jazz repository (not available here): a repository call the user may not make.
package com.ibm.team.repository.common;

/**
 * Thrown on a repository call the user may not make.
 */
public class PermissionDeniedException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	public PermissionDeniedException(String message) {
		super(message);
	}
}
