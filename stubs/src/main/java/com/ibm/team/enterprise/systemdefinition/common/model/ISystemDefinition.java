// Stand-in for RTC Enterprise Extensions (not available here): a system definition of a project area, kept as an item (properties name, description, projectArea and its own ones).
package com.ibm.team.enterprise.systemdefinition.common.model;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.IItem;

import java.util.List;

/**
 * A system definition: its name (the ID), description and project area, and
 * the properties of its kind (a list property holds its values comma separated).
 */
public interface ISystemDefinition extends IItem {

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	IProjectAreaHandle getProjectArea();

	void setProjectArea(IProjectAreaHandle projectArea);

	/**
	 * @return the property's value, "" when it has none
	 */
	String getProperty(String name);

	void setProperty(String name, String value);

	/**
	 * @return a new list of the property's values
	 */
	List<String> getList(String name);

	void setList(String name, List<String> values);
}
