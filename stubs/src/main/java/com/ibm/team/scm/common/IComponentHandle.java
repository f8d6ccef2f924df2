// Stand-in for Jazz source control (not available here): a reference to a component.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a component.
 */
public interface IComponentHandle extends IItemHandle {
}
