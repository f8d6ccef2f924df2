// Stand-in for the Jazz repository (not available here): a repository item with its properties.
package com.ibm.team.repository.common;

/**
 * An item fetched from the repository.
 */
public interface IItem extends IItemHandle {

	/**
	 * @return a copy to change and save
	 */
	IItem getWorkingCopy();
}
