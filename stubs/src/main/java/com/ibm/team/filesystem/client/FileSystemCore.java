// Stand-in for the Jazz file system client (not available here): its start and stop; the stand-in needs no running services.
package com.ibm.team.filesystem.client;

/**
 * Starts and stops the file system client around loads.
 */
public class FileSystemCore {

	public static void startUp() {
	}

	public static void shutDown() {
	}
}
