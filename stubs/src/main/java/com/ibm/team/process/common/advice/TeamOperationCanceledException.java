// Stand-in for the Jazz process component (not available here): an operation canceled by the process (e.g. by a precondition).
package com.ibm.team.process.common.advice;

/**
 * Thrown when the process cancels an operation.
 */
public class TeamOperationCanceledException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TeamOperationCanceledException(String message) {
		super(message);
	}
}
