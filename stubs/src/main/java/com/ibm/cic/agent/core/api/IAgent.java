// Stand-in for IBM Installation Manager (not available here): the installer agent and what it knows of installed packages.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.SimpleIdentity;

/**
 * The installer agent.
 */
public interface IAgent {

	/**
	 * @return true while the agent only checks prerequisites, before the user has chosen
	 */
	boolean isCheckingPrerequisites();

	/**
	 * @return the offering of that id installed in the profile, or <code>null</code>
	 */
	IOffering findInstalledOffering(IProfile profile, SimpleIdentity id);

	/**
	 * @return the features of the offering installed in the profile
	 */
	IFeature[] getInstalledFeatures(IProfile profile, IOffering offering);
}
