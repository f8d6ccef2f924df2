// Stand-in for Jazz source control (not available here): a baseline: the state of one component.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItem;

/**
 * A baseline: the change sets of one component at one time.
 */
public interface IBaseline extends IBaselineHandle, IItem {
}
