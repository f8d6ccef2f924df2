// Stand-in for the Jazz repository (not available here): the failure to reach the repository.
package com.ibm.team.repository.common.transport;

import com.ibm.team.repository.common.TeamRepositoryException;

/**
 * Thrown on the failure to reach the repository.
 */
public class ConnectionException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}
}
