// Stand-in for the Jazz repository (not available here): the failure to find an item.
package com.ibm.team.repository.common;

/**
 * Thrown when no item has the id asked for.
 */
public class ItemNotFoundException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	private Object data;

	public ItemNotFoundException(String message) {
		super(message);
	}

	/**
	 * @param data the handle of the item not found
	 */
	public ItemNotFoundException(String message, Object data) {
		super(message);
		this.data = data;
	}

	/**
	 * @return the handle of the item not found, or null
	 */
	public Object getData() {
		return data;
	}
}
