// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the client of the promotion service.
package com.ibm.team.enterprise.build.client.promotion;

import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Deletes a promotion's temporary build maps, or makes them the target's final
 * ones; each at once, or as a request whose status is asked for.
 */
public interface IPromotionClient {

	/**
	 * @param promotionInfo the content of promotionInfo.xml
	 */
	void deleteTemporaryBuildMaps(String promotionInfo, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @return the id of the request
	 */
	String deleteTemporaryBuildMaps2(String promotionInfo, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @return -1 while the request runs, then 0, or 1 when it failed
	 */
	int getDeletingTemporaryBuildMapsStatus(String requestId) throws TeamRepositoryException;

	/**
	 * @return the promotion info with its final build maps
	 */
	String finalizeTargetBuildMaps2(String promotionInfo, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @param buildResult the build result the final build maps belong to, or null
	 * @return the id of the request
	 */
	String finalizeTargetBuildMaps4(String promotionInfo, IBuildResultHandle buildResult, IProgressMonitor monitor)
			throws TeamRepositoryException;

	/**
	 * @param forget whether the request is forgotten once it has answered
	 * @return null while the request runs, then the promotion info with its final build maps
	 */
	String getFinalizeBuildMapStatus(String requestId, boolean forget, IProgressMonitor monitor) throws TeamRepositoryException;
}
