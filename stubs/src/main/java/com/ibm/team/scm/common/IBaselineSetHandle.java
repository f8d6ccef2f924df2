// Stand-in for Jazz source control (not available here): a reference to a snapshot (baseline set).
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a snapshot (baseline set).
 */
public interface IBaselineSetHandle extends IItemHandle {
}
