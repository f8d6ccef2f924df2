// Stand-in for RTC Enterprise Extensions (not available here): a resource (data set) definition (properties usage, resourceName, memberName, the characteristics).
package com.ibm.team.enterprise.systemdefinition.common.model;

import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.common.IItemType;

/**
 * A resource definition: a resource the build allocates (usage "project") or
 * one that exists (usage "existing").
 */
public interface IDataSetDefinition extends ISystemDefinition {

	IItemType ITEM_TYPE = ItemTypes.DATA_SET_DEFINITION;
}
