// Stand-in for the Jazz build service (not available here): a request to run a build.
package com.ibm.team.build.common.model;

/**
 * A request to build: it carries the build definition as it stood when the build was requested.
 */
public interface IBuildRequest {

	IBuildDefinitionInstance getBuildDefinitionInstance();
}
