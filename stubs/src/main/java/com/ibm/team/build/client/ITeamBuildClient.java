// Stand-in for the Jazz build service (not available here): the client library of the build service.
package com.ibm.team.build.client;

import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.query.IDataQuery;
import com.ibm.team.repository.common.query.IDataQueryPage;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads and adds the contributions of build results, and queries them.
 */
public interface ITeamBuildClient {

	/**
	 * @return the contributions of the build result that have the extended contribution type
	 */
	IBuildResultContribution[] getBuildResultContributions(IBuildResultHandle buildResult, String typeId,
			IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @return the contributions of the build result that have one of the extended contribution types
	 */
	IBuildResultContribution[] getBuildResultContributions(IBuildResultHandle buildResult, String[] typeIds,
			IProgressMonitor monitor) throws TeamRepositoryException;

	void addBuildResultContribution(IBuildResultHandle buildResult, IBuildResultContribution contribution,
			IProgressMonitor monitor) throws TeamRepositoryException;

	void addBuildResultContributions(IBuildResultHandle buildResult, IBuildResultContribution[] contributions,
			IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * Runs a query of the build result contributions query model.
	 */
	IDataQueryPage uncommittedQueryData(IDataQuery query, Object[] arguments, int pageSize, IProgressMonitor monitor)
			throws TeamRepositoryException;
}
