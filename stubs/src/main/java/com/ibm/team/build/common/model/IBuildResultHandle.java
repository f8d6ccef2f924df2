// Stand-in for the Jazz build service (not available here): a reference to a build result.
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a build result.
 */
public interface IBuildResultHandle extends IItemHandle {
}
