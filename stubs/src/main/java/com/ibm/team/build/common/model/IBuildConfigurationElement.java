// Stand-in for the Jazz build service (not available here): the settings one build engine kind reads from a build definition.
package com.ibm.team.build.common.model;

/**
 * A configuration element of a build definition, holding its configuration properties.
 */
public interface IBuildConfigurationElement {

	/**
	 * @return the property, or <code>null</code> if the element has none of that name
	 */
	IConfigurationProperty getConfigurationProperty(String name);
}
