// Stand-in for the Jazz repository (not available here): the server's refusal of the user's credentials.
package com.ibm.team.repository.transport.client;

import com.ibm.team.repository.common.TeamRepositoryException;

/**
 * Thrown when the server refuses the user's credentials.
 */
public class AuthenticationException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
