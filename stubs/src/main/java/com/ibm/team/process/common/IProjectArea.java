// Stand-in for the Jazz process component (not available here): a project area, kept as an item (property name).
package com.ibm.team.process.common;

import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemType;

/**
 * A project area.
 */
public interface IProjectArea extends IProjectAreaHandle, IItem {

	IItemType ITEM_TYPE = ItemTypes.PROJECT_AREA;

	String getName();
}
