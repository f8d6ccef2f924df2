// Stand-in for the Jazz build service (not available here): the build client library, on the repository folder.
package com.ibm.team.repository.client.internal;

import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.client.ITeamBuildRequestClient;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.query.IDataQuery;
import com.ibm.team.repository.common.query.IDataQueryPage;
import com.ibm.team.repository.common.query.internal.DataQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Keeps build result contributions as items that name their build result.
 */
public class TeamBuildClient implements ITeamBuildClient, ITeamBuildRequestClient {

	private final ItemStore store;

	TeamBuildClient(FileTeamRepository repository) {
		store = repository.store();
	}

	public IBuildResultContribution[] getBuildResultContributions(IBuildResultHandle buildResult, String typeId,
			IProgressMonitor monitor) throws TeamRepositoryException {
		return getBuildResultContributions(buildResult, new String[] { typeId }, monitor);
	}

	public IBuildResultContribution[] getBuildResultContributions(IBuildResultHandle buildResult, String[] typeIds,
			IProgressMonitor monitor) throws TeamRepositoryException {
		List<IBuildResultContribution> found = new ArrayList<IBuildResultContribution>();
		for (BuildResultContribution contribution : store.<BuildResultContribution> all(ItemTypes.BUILD_RESULT_CONTRIBUTION)) {
			if (buildResult.getItemId().equals(contribution.getUuid("buildResult")) //$NON-NLS-1$
					&& Arrays.asList(typeIds).contains(contribution.getExtendedContributionTypeId())) {
				found.add(contribution);
			}
		}
		return found.toArray(new IBuildResultContribution[found.size()]);
	}

	public void addBuildResultContribution(IBuildResultHandle buildResult, IBuildResultContribution contribution,
			IProgressMonitor monitor) throws TeamRepositoryException {
		store.fetch(buildResult); // the build result must exist
		BuildResultContribution item = (BuildResultContribution) contribution;
		item.set("buildResult", buildResult.getItemId()); //$NON-NLS-1$
		store.save(item);
	}

	public void addBuildResultContributions(IBuildResultHandle buildResult, IBuildResultContribution[] contributions,
			IProgressMonitor monitor) throws TeamRepositoryException {
		for (IBuildResultContribution contribution : contributions) {
			addBuildResultContribution(buildResult, contribution, monitor);
		}
	}

	public IDataQueryPage uncommittedQueryData(IDataQuery query, Object[] arguments, int pageSize, IProgressMonitor monitor)
			throws TeamRepositoryException {
		List<Function<String, Object>> rows = new ArrayList<Function<String, Object>>();
		for (BuildResultContribution contribution : store.<BuildResultContribution> all(ItemTypes.BUILD_RESULT_CONTRIBUTION)) {
			BuildResult result = (BuildResult) store.fetch(contribution.getUuid("buildResult")); //$NON-NLS-1$
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("buildResult", result.getItemId()); //$NON-NLS-1$
			row.put("buildResult.itemId", result.getItemId()); //$NON-NLS-1$
			row.put("buildResult.buildDefinition", result.getUuid("buildDefinition")); //$NON-NLS-1$ //$NON-NLS-2$
			row.put("buildResult.personalBuild", Boolean.valueOf(result.get("personalBuild"))); //$NON-NLS-1$ //$NON-NLS-2$
			row.put("buildResult.buildStartTime", result.getBuildStartTime()); //$NON-NLS-1$
			row.put("contributions.extendedContribution", contribution.getUuid("extendedContribution")); //$NON-NLS-1$ //$NON-NLS-2$
			row.put("contributions.extendedContribution.itemId", contribution.getUuid("extendedContribution")); //$NON-NLS-1$ //$NON-NLS-2$
			row.put("contributions.extendedContributionTypeId", contribution.getExtendedContributionTypeId()); //$NON-NLS-1$
			rows.add(row::get);
		}
		return ((DataQuery) query).run(rows, arguments, pageSize);
	}
}
