// Stand-in for the Jazz build service (not available here): the client library of build requests.
package com.ibm.team.build.client;

/**
 * Requests builds.
 */
public interface ITeamBuildRequestClient {
}
