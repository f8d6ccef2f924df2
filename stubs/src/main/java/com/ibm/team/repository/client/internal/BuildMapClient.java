// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the build map service, on the repository folder.
package com.ibm.team.repository.client.internal;

import com.ibm.team.enterprise.build.buildmap.common.model.IBuildMap;
import com.ibm.team.enterprise.build.buildmap.common.model.IBuildMapHandle;
import com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFileHandle;
import com.ibm.team.enterprise.build.client.buildmap.IBuildMapClient;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads a build map with its outputs (the properties outputs and parserOutputs:
 * UUIDs of OutputBuildFile items) and saves it with them.
 */
class BuildMapClient implements IBuildMapClient {

	private final ItemStore store;

	BuildMapClient(ItemStore store) {
		this.store = store;
	}

	public IBuildMap getBuildMap(IBuildMapHandle handle, IProgressMonitor monitor) throws TeamRepositoryException {
		BuildMap buildMap = store.fetch(handle);
		for (UUID output : buildMap.getUuids("outputs")) { //$NON-NLS-1$
			buildMap.outputs.add(store.fetch(output));
		}
		for (UUID output : buildMap.getUuids("parserOutputs")) { //$NON-NLS-1$
			buildMap.parserOutputs.add((IOutputBuildFileHandle) store.fetch(output));
		}
		return buildMap;
	}

	public void saveBuildMap(IBuildMap buildMap, IProgressMonitor monitor) throws TeamRepositoryException {
		BuildMap map = (BuildMap) buildMap;
		map.setUuids("outputs", save(map.outputs)); //$NON-NLS-1$
		map.setUuids("parserOutputs", save(map.parserOutputs)); //$NON-NLS-1$
		store.save(map);
	}

	private List<UUID> save(List<?> outputs) throws TeamRepositoryException {
		List<UUID> ids = new ArrayList<UUID>();
		for (Object output : outputs) {
			store.save((StoredItem) output);
			ids.add(((StoredItem) output).getItemId());
		}
		return ids;
	}
}
