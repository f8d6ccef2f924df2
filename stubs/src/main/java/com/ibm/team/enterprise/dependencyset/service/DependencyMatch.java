// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a versionable whose name matches a logical dependency.
package com.ibm.team.enterprise.dependencyset.service;

import com.ibm.team.enterprise.services.common.utils.IConfigurationUtility;
import com.ibm.team.scm.common.IVersionable;

/**
 * A file (or folder) that matches a logical dependency, with the configuration
 * (component) it was found in.
 */
public class DependencyMatch {

	private final IVersionable versionable;
	private final IConfigurationUtility configurationUtility;

	public DependencyMatch(IVersionable versionable, IConfigurationUtility configurationUtility) {
		this.versionable = versionable;
		this.configurationUtility = configurationUtility;
	}

	public IVersionable getVersionable() {
		return versionable;
	}

	public IConfigurationUtility getConfigurationUtility() {
		return configurationUtility;
	}
}
