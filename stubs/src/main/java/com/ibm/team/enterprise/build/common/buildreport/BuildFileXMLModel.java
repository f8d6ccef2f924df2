// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a file of the buildable list: a buildable source or one of its inputs.
package com.ibm.team.enterprise.build.common.buildreport;

/**
 * A file of the buildable list: build file (member or object name), build
 * path (LIB/FILE) and input type (SELF for the source itself, External... for
 * an object, else a member).
 */
public class BuildFileXMLModel {

	private final String buildFile;
	private final String buildPath;
	private final String inputType;

	public BuildFileXMLModel(String buildFile, String buildPath, String inputType) {
		this.buildFile = buildFile;
		this.buildPath = buildPath;
		this.inputType = inputType;
	}

	public String getBuildFile() {
		return buildFile;
	}

	public String getBuildPath() {
		return buildPath;
	}

	public String getInputType() {
		return inputType;
	}
}
