// Stand-in for the Jazz build service (not available here): the status of a build or of a part of its result.
package com.ibm.team.build.common.model;

/**
 * The status of a build result or a contribution.
 */
public enum BuildStatus {
	OK, INFO, WARNING, ERROR
}
