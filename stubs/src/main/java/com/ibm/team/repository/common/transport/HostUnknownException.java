// Stand-in for the Jazz repository (not available here): a repository address whose host is unknown.
package com.ibm.team.repository.common.transport;

import com.ibm.team.repository.common.TeamRepositoryException;

/**
 * Thrown on a repository address whose host is unknown.
 */
public class HostUnknownException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	public HostUnknownException(String message) {
		super(message);
	}
}
