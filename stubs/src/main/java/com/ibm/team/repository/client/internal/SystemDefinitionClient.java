// Stand-in for RTC Enterprise Extensions (not available here): fetches and saves the system definitions of a repository folder.
package com.ibm.team.repository.client.internal;

import com.ibm.team.enterprise.systemdefinition.client.ISystemDefinitionClient;
import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The system definitions of a repository folder.
 */
class SystemDefinitionClient implements ISystemDefinitionClient {

	private final ItemStore store;

	SystemDefinitionClient(ItemStore store) {
		this.store = store;
	}

	public List<ISystemDefinition> getSystemDefinitions(IProjectAreaHandle projectArea, IItemType type, IProgressMonitor monitor)
			throws TeamRepositoryException {
		List<ISystemDefinition> definitions = new ArrayList<ISystemDefinition>();
		for (SystemDefinition definition : store.<SystemDefinition> all((ItemType) type)) {
			if (projectArea.getItemId().equals(definition.getUuid("projectArea"))) { //$NON-NLS-1$
				definitions.add(definition);
			}
		}
		definitions.sort(Comparator.comparing(ISystemDefinition::getName));
		return definitions;
	}

	public void save(ISystemDefinition definition, IProgressMonitor monitor) throws TeamRepositoryException {
		store.save((SystemDefinition) definition);
	}
}
