// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the file system of a build platform, as the dependency build sees it.
package com.ibm.team.enterprise.build.ant;

import com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile;
import com.ibm.team.enterprise.build.common.IDeletedOutputFile;
import com.ibm.team.enterprise.build.common.simulationregistry.ISimulationRegistryFile;
import com.ibm.team.filesystem.client.ILocation;

import org.apache.tools.ant.Task;

/**
 * What the dependency build asks of the platform's file system about its outputs and members.
 */
public interface IFileSystemUtil {

	boolean isNativePlatform();

	void delete(Task task, String buildFile, String buildPath, String outputType);

	void delete(Task task, IBuildFile buildFile);

	boolean exists(Task task, String buildFile, String buildPath, String outputType);

	boolean exists(Task task, IBuildFile buildFile);

	boolean fileExists(Task task, ISimulationRegistryFile registryFile);

	void normalize(Task task, IBuildFile buildFile);

	long lastModified(Task task, IBuildFile buildFile);

	long lastModified(Task task, IDeletedOutputFile outputFile);

	ILocation createLocation(String file);

	String substituteSystemSymbols(String path);
}
