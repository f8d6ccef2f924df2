// Stand-in for Rational Team Concert Enterprise Extensions (not available here): writes the build report of the dependency build.
package com.ibm.team.enterprise.build.common.buildreport;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Writes the build report (buildReport.xml) of a buildable list.
 */
public class BuildReportGenerator {

	@SuppressWarnings("rawtypes")
	public BuildReportGenerator(File buildableList, File report, String resourcePrefix, Properties outputs, Map buildMapLinks,
			Map returnCodes, Set builtSuccessfully, Set failed, boolean preview, boolean personalBuild) {
	}

	public void run() {
		throw new UnsupportedOperationException("Not yet part of the stand-in: the dependency build"); //$NON-NLS-1$
	}
}
