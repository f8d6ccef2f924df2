// Stand-in for the Jazz repository (not available here): a connection to a Jazz repository.
package com.ibm.team.repository.client;

/**
 * A repository a client has logged in to.
 */
public interface ITeamRepository {

	IItemManager itemManager();

	/**
	 * @return the repository's name, its address
	 */
	String getName();

	boolean loggedIn();

	void logout();

	/**
	 * @param clientLibrary the interface of a client library, e.g. ITeamBuildClient
	 * @return the client library for this repository
	 */
	Object getClientLibrary(Class<?> clientLibrary);

	int getConnectionTimeout();

	void setConnectionTimeout(int seconds);
}
