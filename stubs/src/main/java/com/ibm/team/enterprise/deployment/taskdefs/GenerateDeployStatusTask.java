// Stand-in for Rational Team Concert Enterprise Extensions (not available here): reads the deployment status file.
package com.ibm.team.enterprise.deployment.taskdefs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The deployment status file lists the timestamps of an application version's
 * deployments, one a line, oldest first.
 */
public class GenerateDeployStatusTask {

	/**
	 * @return the deployment timestamps, comma-separated
	 */
	public static String getTimestamps(String deployStatusFile) throws IOException {
		StringBuilder timestamps = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get(deployStatusFile), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				timestamps.append(timestamps.length() == 0 ? "" : ",").append(line.trim()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return timestamps.toString();
	}
}
