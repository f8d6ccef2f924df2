/*
 * Reports a fixed pair, the name "buildableList" and the class BuildableResourceList, through the
 * two IBuildExtensionsTypeItemI accessors.
 */
package com.ibm.teamp.build.ant.ibmi.internal.item;

import com.ibm.team.build.extensions.common.IBuildExtensionsTypeItemI;
import com.ibm.team.enterprise.build.ant.types.resources.BuildableResourceList;

public class BuildableResourceListItem implements IBuildExtensionsTypeItemI {

	private static final String itemName="buildableList";
	/**
	 * Both values are static constants, so every instance returns the same pair.
	 */
	private static final Class<?> itemClass=BuildableResourceList.class;

	
	public String getName() {
		return itemName;
	}
	public Class<?> getItemClass() {
		return itemClass;
	}

}
