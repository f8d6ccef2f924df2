// Stand-in for the IBM i Ant tasks (not available here): a build listener told of each IBM i command.
package com.ibm.iant;

/**
 * A build listener that is told before and after each IBM i command runs.
 */
public interface IIBMICommandListener {

	void beforeCommandRun(IBMIBuildEvent event);

	void afterCommandRun(IBMIBuildEvent event);
}
