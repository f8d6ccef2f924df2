// Stand-in for the Jazz repository (not available here): starts the Jazz client platform.
package com.ibm.team.repository.client;

/**
 * The Jazz client platform, which must be started before repository access.
 */
public class TeamPlatform {

	private static boolean started;

	public static boolean isStarted() {
		return started;
	}

	public static void startup() {
		started = true;
	}
}
