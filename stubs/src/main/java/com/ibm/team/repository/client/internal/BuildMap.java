// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a build map, kept as properties.
package com.ibm.team.repository.client.internal;

import com.ibm.team.enterprise.build.buildmap.common.model.IBuildMap;
import com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFileHandle;
import com.ibm.team.repository.common.UUID;

import java.util.ArrayList;
import java.util.List;

/**
 * A build map: the built file (buildFile, buildable), the build result and the
 * UUIDs of its outputs and parser outputs; a promotion's temporary build map has
 * temporary=true. {@link BuildMapClient} fetches its outputs.
 */
public class BuildMap extends StoredItem implements IBuildMap {

	final List<Object> outputs = new ArrayList<Object>();
	final List<IOutputBuildFileHandle> parserOutputs = new ArrayList<IOutputBuildFileHandle>();

	BuildMap(ItemType type, UUID id) {
		super(type, id);
	}

	public List<Object> getOutputs() {
		return outputs;
	}

	public List<IOutputBuildFileHandle> getParserOutputs() {
		return parserOutputs;
	}

	public IBuildMap getWorkingCopy() {
		return this;
	}
}
