// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the return codes of a build, by component and project.
package com.ibm.team.enterprise.build.common.buildreport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The return codes of the translators a build ran, by component, then by project.
 */
public class ReturnCodeResourceCollection {

	private static final ReturnCodeResourceCollection INSTANCE = new ReturnCodeResourceCollection();

	private final Map<String, Map<String, List<ReturnCodeResource>>> resources = new HashMap<String, Map<String, List<ReturnCodeResource>>>();

	public static ReturnCodeResourceCollection getInstance() {
		return INSTANCE;
	}

	public Map<String, Map<String, List<ReturnCodeResource>>> getResources() {
		return resources;
	}

	/**
	 * Adds a resource of a component's project.
	 */
	public void add(String component, String project, ReturnCodeResource resource) {
		resources.computeIfAbsent(component, c -> new HashMap<String, List<ReturnCodeResource>>())
				.computeIfAbsent(project, p -> new ArrayList<ReturnCodeResource>()).add(resource);
	}
}
