// Stand-in for Jazz source control (not available here): a snapshot: a baseline of each component of a workspace.
package com.ibm.team.scm.common;

import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemType;

/**
 * A snapshot (baseline set): the state of each component of a workspace.
 */
public interface IBaselineSet extends IBaselineSetHandle, IItem {

	IItemType ITEM_TYPE = ItemTypes.BASELINE_SET;

	String getName();
}
