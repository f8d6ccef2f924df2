// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the client of the build map service.
package com.ibm.team.enterprise.build.client.buildmap;

import com.ibm.team.enterprise.build.buildmap.common.model.IBuildMap;
import com.ibm.team.enterprise.build.buildmap.common.model.IBuildMapHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads and saves build maps with their outputs.
 */
public interface IBuildMapClient {

	IBuildMap getBuildMap(IBuildMapHandle handle, IProgressMonitor monitor) throws TeamRepositoryException;

	void saveBuildMap(IBuildMap buildMap, IProgressMonitor monitor) throws TeamRepositoryException;
}
