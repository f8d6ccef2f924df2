// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a file of the simulation registry.
package com.ibm.team.enterprise.build.common.simulationregistry;

/**
 * A file a simulation build recorded.
 */
public interface ISimulationRegistryFile {

	String getNativePath();
}
