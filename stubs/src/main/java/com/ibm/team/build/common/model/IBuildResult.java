// Stand-in for the Jazz build service (not available here): the result of one build of a build definition.
package com.ibm.team.build.common.model;

import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemType;

/**
 * A build result: one build of a build definition.
 */
public interface IBuildResult extends IBuildResultHandle, IItem {

	IItemType ITEM_TYPE = ItemTypes.BUILD_RESULT;

	/** The build property that tells whether the build is a personal build */
	String PROPERTY_PERSONAL_BUILD = "personalBuild"; //$NON-NLS-1$

	IBuildDefinitionHandle getBuildDefinition();

	/**
	 * @return the start time, in milliseconds
	 */
	long getBuildStartTime();
}
