// Stand-in for IBM Installation Manager (not available here): a package group: an install location, its offerings and its data.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

/**
 * A package group: where its offerings are installed, which are installed and the data kept for them.
 */
public interface IProfile {

	String getInstallLocation();

	IOffering[] getInstalledOfferings();

	void setData(String key, String value);

	void removeUserData(String key);
}
