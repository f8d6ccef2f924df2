// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the simulation (no compile) mode of the dependency build and its registry of simulated outputs.
package com.ibm.team.enterprise.build.ant.internal.utils;

import com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile;
import com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFile;

import java.util.HashMap;
import java.util.Map;

/**
 * A simulation build records the outputs it would create instead of creating
 * them. It is on when the system property team.enterprise.build.simulation is true.
 */
public class SimulationUtil {

	private static final Map<String, Long> REGISTRY = new HashMap<String, Long>();
	private static final Map<String, String> NATIVE_PATHS = new HashMap<String, String>();

	public static boolean isSimulationMode() {
		return Boolean.getBoolean("team.enterprise.build.simulation"); //$NON-NLS-1$
	}

	public static void addToRegistry(IBuildFile buildFile, long lastModified, String nativePath) {
		REGISTRY.put(nativePath, lastModified);
		NATIVE_PATHS.put(buildFile.getBuildPath() + "/" + buildFile.getBuildFile(), nativePath); //$NON-NLS-1$
	}

	public static boolean exists(IOutputBuildFile buildFile, String nativePath) {
		return REGISTRY.containsKey(nativePath);
	}

	public static long lastModified(IOutputBuildFile buildFile, boolean save, String nativePath) {
		Long lastModified = REGISTRY.get(nativePath);
		return lastModified == null ? 0L : lastModified;
	}

	public static void delete(IBuildFile buildFile) {
		REGISTRY.remove(NATIVE_PATHS.remove(buildFile.getBuildPath() + "/" + buildFile.getBuildFile())); //$NON-NLS-1$
	}
}
