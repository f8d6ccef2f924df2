// Stand-in for the Jazz build service (not available here): the build listener that totals the time spent in build toolkit tasks.
package com.ibm.team.build.ant.listener;

/**
 * Totals the time the build toolkit tasks take.
 */
public class TeamBuildListener {

	private static long toolkitTime;

	public static synchronized void incrementBuildToolkitTime(long milliseconds) {
		toolkitTime += milliseconds;
	}
}
