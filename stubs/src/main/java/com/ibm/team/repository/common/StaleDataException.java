// Stand-in for the Jazz repository (not available here): the failure to save an item changed by someone else since it was fetched.
package com.ibm.team.repository.common;

/**
 * Thrown when an item is saved from a state that is no longer the current one.
 */
public class StaleDataException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	private final Object data;

	public StaleDataException(String message, Object data) {
		super(message);
		this.data = data;
	}

	/**
	 * @return the handle of the stale item, or null
	 */
	public Object getData() {
		return data;
	}
}
