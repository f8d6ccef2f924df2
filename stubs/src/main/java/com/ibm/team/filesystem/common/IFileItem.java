// Stand-in for Rational Team Concert (not available here): a versioned file in a Jazz repository.
package com.ibm.team.filesystem.common;

/**
 * A file under source control.
 */
public interface IFileItem {

	/**
	 * @return the description of the file's content
	 */
	IFileContent getContent();
}
