// Stand-in for the Jazz repository (not available here): the failure to find an item.
package com.ibm.team.repository.common;

/**
 * Thrown when no item has the id asked for.
 */
public class ItemNotFoundException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	public ItemNotFoundException(String message) {
		super(message);
	}
}
