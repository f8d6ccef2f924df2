// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the configuration (component of a workspace) a file is read in.
package com.ibm.team.enterprise.services.common.utils;

import com.ibm.team.scm.common.IComponentHandle;

/**
 * A configuration: the component, in the build's workspace, that files are read from.
 */
public interface IConfigurationUtility {

	IComponentHandle getComponentHandle();
}
