// Stand-in for the Jazz build service (not available here): a build definition as captured in a build request.
package com.ibm.team.build.common.model;

/**
 * A build definition's id, properties and configuration elements, as captured in a build request.
 */
public interface IBuildDefinitionInstance {

	String getBuildDefinitionId();

	/**
	 * @return the property, or <code>null</code> if the definition has none of that name
	 */
	IBuildProperty getProperty(String name);

	/**
	 * @return the element, or <code>null</code> if the definition has none of that id
	 */
	IBuildConfigurationElement getConfigurationElement(String elementId);
}
