// Stand-in for IBM Installation Manager (not available here): one install, modify or uninstall of an offering.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;

/**
 * A job of the agent: installing, modifying or uninstalling one offering in a profile.
 */
public interface IAgentJob {

	IOffering getOffering();

	boolean isInstall();

	boolean isModify();

	boolean isUninstall();

	IProfile getAssociatedProfile();

	/**
	 * @return the features chosen for the offering
	 */
	IFeature[] getFeaturesArray();
}
