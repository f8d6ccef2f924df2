// Stand-in for RTC Enterprise Extensions (not available here): a translator (command) (properties dataDefinition, defaultOptions, maxRC, concatenations).
package com.ibm.team.enterprise.langdef.common.model;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.common.IItemType;

/**
 * A translator: the command a language definition runs, with its data
 * definition, default options, maximum return code and concatenations.
 */
public interface ITranslator extends ISystemDefinition {

	IItemType ITEM_TYPE = ItemTypes.TRANSLATOR;
}
