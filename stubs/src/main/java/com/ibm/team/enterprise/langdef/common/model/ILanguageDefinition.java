// Stand-in for RTC Enterprise Extensions (not available here): a language definition (properties languageCode, translators, scanners, dependencyTypes.<translator>).
package com.ibm.team.enterprise.langdef.common.model;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.common.IItemType;

/**
 * A language definition: its language, the translators that build its files,
 * the scanners that find their dependencies and the dependency types each
 * translator takes.
 */
public interface ILanguageDefinition extends ISystemDefinition {

	IItemType ITEM_TYPE = ItemTypes.LANGUAGE_DEFINITION;
}
