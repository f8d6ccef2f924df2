// Stand-in for Jazz source control (not available here): a reference to a workspace.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a workspace.
 */
public interface IWorkspaceHandle extends IItemHandle {
}
