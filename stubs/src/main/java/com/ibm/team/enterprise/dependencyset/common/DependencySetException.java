// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the failure of the dependency set service.
package com.ibm.team.enterprise.dependencyset.common;

import com.ibm.team.repository.common.TeamRepositoryException;

/**
 * Thrown when a dependency cannot be recorded.
 */
public class DependencySetException extends TeamRepositoryException {

	private static final long serialVersionUID = 1L;

	public DependencySetException(String message) {
		super(message);
	}
}
