// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a source the dependency build builds.
package com.ibm.team.enterprise.build.ant;

import com.ibm.team.enterprise.build.common.buildreport.BuildFileXMLModel;

import java.util.Set;

/**
 * A buildable resource of the dependency build: its source, its output
 * library and the files it depends on.
 */
public interface IBuildableResource {

	Set<BuildFileXMLModel> getInputFiles();

	String getSrcLib();

	String getBuildPath();

	String getBuildFile();

	String getInputType();

	String getObjLib();

	String getVersionId();

	String getReason();

	String getComponentName();

	String getProjectName();
}
