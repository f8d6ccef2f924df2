// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the build map links of a build, by component and project.
package com.ibm.team.enterprise.build.ant.types.resources;

import com.ibm.team.enterprise.build.common.buildreport.BuildMapLinkResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The links to the build maps a build made, by component, then by project.
 */
public class BuildMapLinkCollection {

	private static final BuildMapLinkCollection INSTANCE = new BuildMapLinkCollection();

	private final Map<String, Map<String, List<BuildMapLinkResource>>> resources = new HashMap<String, Map<String, List<BuildMapLinkResource>>>();

	public static BuildMapLinkCollection getInstance() {
		return INSTANCE;
	}

	public Map<String, Map<String, List<BuildMapLinkResource>>> getResources() {
		return resources;
	}

	/**
	 * Adds a resource of a component's project.
	 */
	public void add(String component, String project, BuildMapLinkResource resource) {
		resources.computeIfAbsent(component, c -> new HashMap<String, List<BuildMapLinkResource>>())
				.computeIfAbsent(project, p -> new ArrayList<BuildMapLinkResource>()).add(resource);
	}
}
