// Stand-in for RTC Enterprise Extensions (not available here): the client library that fetches and saves system definitions.
package com.ibm.team.enterprise.systemdefinition.client;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Fetches and saves system definitions; ITeamRepository.getClientLibrary hands it out.
 */
public interface ISystemDefinitionClient {

	/**
	 * @return the definitions of the type that belong to the project area, by name
	 */
	List<ISystemDefinition> getSystemDefinitions(IProjectAreaHandle projectArea, IItemType type, IProgressMonitor monitor)
			throws TeamRepositoryException;

	void save(ISystemDefinition definition, IProgressMonitor monitor) throws TeamRepositoryException;
}
