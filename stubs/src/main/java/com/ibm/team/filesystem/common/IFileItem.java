// Stand-in for Rational Team Concert (not available here): a versioned file in a Jazz repository.
package com.ibm.team.filesystem.common;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IFolderHandle;

import java.util.Date;
import java.util.Map;

/**
 * A file under source control.
 */
public interface IFileItem {

	/**
	 * @return the description of the file's content
	 */
	IFileContent getContent();

	// The members below are those of a file item kept in the repository (FileItem); a file item
	// given by its content only (a lambda, as the scanning service's callers make) has none of them.

	default String getName() {
		throw new UnsupportedOperationException("A file item of its content only has no name"); //$NON-NLS-1$
	}

	default IFolderHandle getParent() {
		throw new UnsupportedOperationException("A file item of its content only has no parent"); //$NON-NLS-1$
	}

	default Map<String, String> getUserProperties() {
		throw new UnsupportedOperationException("A file item of its content only has no properties"); //$NON-NLS-1$
	}

	default UUID getItemId() {
		throw new UnsupportedOperationException("A file item of its content only has no id"); //$NON-NLS-1$
	}

	default UUID getStateId() {
		throw new UnsupportedOperationException("A file item of its content only has no state"); //$NON-NLS-1$
	}

	default Date getFileTimestamp() {
		throw new UnsupportedOperationException("A file item of its content only has no timestamp"); //$NON-NLS-1$
	}
}
