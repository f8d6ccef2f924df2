// Stand-in for Rational Team Concert (not available here): the description of a versioned file's content.
package com.ibm.team.filesystem.common;

/**
 * The content of a file item.
 */
public interface IFileContent {

	/**
	 * @return the character encoding of the content, or null
	 */
	String getCharacterEncoding();
}
