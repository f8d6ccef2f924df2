// Stand-in for the Jazz build service (not available here): the failure of a build operation.
package com.ibm.team.build.common;

import com.ibm.team.repository.common.TeamRepositoryException;

/**
 * Thrown when a build operation fails.
 */
public class TeamBuildException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	public TeamBuildException(String message) {
		super(message);
	}
}
