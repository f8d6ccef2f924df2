// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a reference to a build map.
package com.ibm.team.enterprise.build.buildmap.common.model;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a build map.
 */
public interface IBuildMapHandle extends IItemHandle {
}
