// Stand-in for IBM Installation Manager (not available here): an installable package (offering).
package com.ibm.cic.common.core.model;

import org.osgi.framework.Version;

/**
 * An installable package: its id, version, name and the information shown to the user.
 */
public interface IOffering {

	/**
	 * The information shown to the user about an offering.
	 */
	interface IInformation {

		/**
		 * @return the version as shown to the user
		 */
		String getVersion();
	}

	SimpleIdentity getIdentity();

	Version getVersion();

	String getName();

	IInformation getInformation();
}
