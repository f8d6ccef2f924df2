package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;

/**
 * Supplies the team repository and project area to command entry code.
 */
public interface ICommandEntryContext {
	/**
	 * Returns the team repository
	 * 
	 * @return an ITeamRepository
	 */
	public ITeamRepository getTeamRepository();

	/**
	 * Returns the project area
	 * 
	 * @return an IProjectAreaHandle
	 */
	public IProjectAreaHandle getProjectArea();
}
