// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the buildable resources that failed to build.
package com.ibm.team.enterprise.build.ant.types.resources;

import java.util.HashSet;
import java.util.Set;

/**
 * The UUIDs of the buildable resources that failed to build.
 */
public class FailedBuildableResourceCollection {

	private static final FailedBuildableResourceCollection INSTANCE = new FailedBuildableResourceCollection();

	private final Set<String> failed = new HashSet<String>();

	public static FailedBuildableResourceCollection getInstance() {
		return INSTANCE;
	}

	public Set<String> getFailedUUIDSet() {
		return failed;
	}

	public int getSize() {
		return failed.size();
	}
}
