// Stand-in for RTC Enterprise Extensions (not available here): a dependency scanner the server offers to language definitions, kept as an item (properties name, description).
package com.ibm.team.enterprise.langdef.common.model;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.common.IItemType;

/**
 * A dependency scanner the server offers: language definitions name it.
 */
public interface IMetadataScannerDescriptor extends ISystemDefinition {

	IItemType ITEM_TYPE = ItemTypes.METADATA_SCANNER;
}
