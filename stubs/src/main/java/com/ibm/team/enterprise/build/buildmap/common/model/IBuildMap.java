// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a build map.
package com.ibm.team.enterprise.build.buildmap.common.model;

import com.ibm.team.repository.common.IItem;

import java.util.List;

/**
 * The build map of a built file: the outputs the build made, and those its parsers found.
 */
public interface IBuildMap extends IBuildMapHandle, IItem {

	/**
	 * @return the outputs (IOutputBuildFile), which may be replaced by their working copies
	 */
	List<Object> getOutputs();

	List<IOutputBuildFileHandle> getParserOutputs();

	IBuildMap getWorkingCopy();
}
