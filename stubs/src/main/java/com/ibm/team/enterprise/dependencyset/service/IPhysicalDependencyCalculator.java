// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a calculator of physical dependencies and its winner.
package com.ibm.team.enterprise.dependencyset.service;

import com.ibm.team.enterprise.dependencyset.common.IPhysicalDependency;
import com.ibm.team.filesystem.common.IFileItem;

/**
 * Turns logical dependencies into physical ones.
 */
public interface IPhysicalDependencyCalculator {

	/**
	 * The match chosen for a logical dependency: the file, its physical
	 * dependency and the resource definition it was found in.
	 */
	public static class Winner {

		private final IFileItem fileItem;
		private final IPhysicalDependency physicalDependency;
		private final String resourceDefUUID;

		public Winner(IFileItem fileItem, IPhysicalDependency physicalDependency, String resourceDefUUID) {
			this.fileItem = fileItem;
			this.physicalDependency = physicalDependency;
			this.resourceDefUUID = resourceDefUUID;
		}

		public IPhysicalDependency getPhysicalDependency() {
			return physicalDependency;
		}

		public String getResourceDefUUID() {
			return resourceDefUUID;
		}
	}
}
