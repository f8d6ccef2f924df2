// Stand-in for the Jazz build service (not available here): hands out the build client libraries of a repository.
package com.ibm.team.build.client;

import com.ibm.team.repository.client.ITeamRepository;

/**
 * Gives the build client libraries of a repository.
 */
public class ClientFactory {

	public static ITeamBuildClient getTeamBuildClient(ITeamRepository repository) {
		return (ITeamBuildClient) repository.getClientLibrary(ITeamBuildClient.class);
	}

	public static ITeamBuildRequestClient getTeamBuildRequestClient(ITeamRepository repository) {
		return (ITeamBuildRequestClient) repository.getClientLibrary(ITeamBuildRequestClient.class);
	}
}
