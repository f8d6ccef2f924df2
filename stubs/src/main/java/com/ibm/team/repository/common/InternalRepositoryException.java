// Stand-in for the Jazz repository (not available here): an internal failure of the repository.
package com.ibm.team.repository.common;

/**
 * Thrown when the repository fails internally, e.g. when a property is asked
 * of an item type that does not have it.
 */
public class InternalRepositoryException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	public InternalRepositoryException(String message) {
		super(message);
	}
}
