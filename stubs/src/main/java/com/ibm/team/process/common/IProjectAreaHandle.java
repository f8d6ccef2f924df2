// Stand-in for the Jazz process component (not available here): a reference to a project area.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a project area.
 */
public interface IProjectAreaHandle extends IItemHandle {
}
