// Stand-in for Rational Team Concert Enterprise Extensions (not available here): publishes the build report of the dependency build.
package com.ibm.team.enterprise.build.ant.internal.utils;

import java.io.File;

import org.apache.tools.ant.Project;

/**
 * Publishes the build report to the build result.
 */
public class BuildReportUtils {

	public static void publishBuildReport(File report, Project project, String buildResultUUID, boolean preview) {
		throw new UnsupportedOperationException("Not yet part of the stand-in: the dependency build"); //$NON-NLS-1$
	}

	public static void generateFailedBuildReport(Project project, String buildResultUUID) {
		throw new UnsupportedOperationException("Not yet part of the stand-in: the dependency build"); //$NON-NLS-1$
	}
}
