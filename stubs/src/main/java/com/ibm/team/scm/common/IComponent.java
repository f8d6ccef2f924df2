// Stand-in for Jazz source control (not available here): a component.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItem;

/**
 * A component.
 */
public interface IComponent extends IItem, IComponentHandle {

	/** The name of the property that holds the component's name */
	String NAME_PROPERTY = "name"; //$NON-NLS-1$

	String getName();
}
