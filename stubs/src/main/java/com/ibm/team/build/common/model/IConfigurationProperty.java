// Stand-in for the Jazz build service (not available here): a property of a configuration element.
package com.ibm.team.build.common.model;

/**
 * A property of a configuration element.
 */
public interface IConfigurationProperty {

	String getValue();
}
