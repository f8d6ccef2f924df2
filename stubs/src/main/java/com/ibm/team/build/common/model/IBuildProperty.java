// Stand-in for the Jazz build service (not available here): a property of a build definition.
package com.ibm.team.build.common.model;

/**
 * A property of a build definition.
 */
public interface IBuildProperty {

	String getValue();
}
