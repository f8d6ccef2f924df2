// Stand-in for Jazz source control (not available here): a reference to a change set.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a change set.
 */
public interface IChangeSetHandle extends IItemHandle {
}
