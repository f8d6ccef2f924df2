// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the promotion service, on the repository folder.
package com.ibm.team.repository.client.internal;

import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.enterprise.build.client.promotion.IPromotionClient;
import com.ibm.team.enterprise.build.common.promotion.util.PromotionInfo;
import com.ibm.team.enterprise.build.common.promotion.util.PromotionInfoUtil;
import com.ibm.team.repository.common.Location;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The temporary build maps of a promotion (build maps with temporary=true that
 * its promotion info lists) are deleted with their outputs, or finalized: they
 * lose the mark, get the next version and, when given, the build result. A
 * request runs at once; its status answers the next time it is asked for.
 */
class PromotionClient implements IPromotionClient {

	private static final Map<String, Object> REQUESTS = new HashMap<String, Object>();

	private final ItemStore store;

	PromotionClient(ItemStore store) {
		this.store = store;
	}

	private List<BuildMap> temporaryBuildMaps(PromotionInfo info) throws TeamRepositoryException {
		List<BuildMap> buildMaps = new ArrayList<BuildMap>();
		if (info.getTemporaryBuildMaps() != null) {
			for (PromotionInfo.BuildMapEntry entry : info.getTemporaryBuildMaps()) {
				BuildMap buildMap = store.fetch(Location.location(entry.uri).getItemHandle());
				if (Boolean.parseBoolean(buildMap.get("temporary"))) { //$NON-NLS-1$
					buildMaps.add(buildMap);
				}
			}
		}
		return buildMaps;
	}

	private static PromotionInfo parse(String promotionInfo) throws TeamRepositoryException {
		try {
			return PromotionInfoUtil.parsePromotionInfo(promotionInfo);
		} catch (Exception e) {
			throw new TeamRepositoryException("The promotion info is not valid: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	public void deleteTemporaryBuildMaps(String promotionInfo, IProgressMonitor monitor) throws TeamRepositoryException {
		for (BuildMap buildMap : temporaryBuildMaps(parse(promotionInfo))) {
			for (UUID output : buildMap.getUuids("outputs")) { //$NON-NLS-1$
				store.delete(ItemTypes.OUTPUT_BUILD_FILE.createItemHandle(output, null));
			}
			store.delete(buildMap);
		}
	}

	public String deleteTemporaryBuildMaps2(String promotionInfo, IProgressMonitor monitor) throws TeamRepositoryException {
		String requestId = UUID.generate().getUuidValue();
		try {
			// This stub deletes everything before it returns the request id, and it records a
			// failure as status 1 instead of throwing, where the promotion service hands back the
			// id while the request is still running and is then polled for its status.
			deleteTemporaryBuildMaps(promotionInfo, monitor);
			REQUESTS.put(requestId, Integer.valueOf(0));
		} catch (TeamRepositoryException e) {
			REQUESTS.put(requestId, Integer.valueOf(1));
		}
		return requestId;
	}

	public int getDeletingTemporaryBuildMapsStatus(String requestId) throws TeamRepositoryException {
		Object status = REQUESTS.remove(requestId);
		if (status == null) {
			throw new TeamRepositoryException("No request " + requestId); //$NON-NLS-1$
		}
		return ((Integer) status).intValue();
	}

	public String finalizeTargetBuildMaps2(String promotionInfo, IProgressMonitor monitor) throws TeamRepositoryException {
		return finalize(promotionInfo, null);
	}

	private String finalize(String promotionInfo, IBuildResultHandle buildResult) throws TeamRepositoryException {
		PromotionInfo info = parse(promotionInfo);
		List<PromotionInfo.BuildMapEntry> finals = new ArrayList<PromotionInfo.BuildMapEntry>();
		for (PromotionInfo.BuildMapEntry entry : info.getTemporaryBuildMaps() == null ? new ArrayList<PromotionInfo.BuildMapEntry>()
				: info.getTemporaryBuildMaps()) {
			BuildMap buildMap = store.fetch(Location.location(entry.uri).getItemHandle());
			if (Boolean.parseBoolean(buildMap.get("temporary"))) { //$NON-NLS-1$
				buildMap.set("temporary", null); //$NON-NLS-1$
				buildMap.set("versionId", String.valueOf(buildMap.get("versionId") == null ? 1 : Integer.parseInt(buildMap.get("versionId")) + 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (buildResult != null) {
					buildMap.set("buildResult", buildResult.getItemId().getUuidValue()); //$NON-NLS-1$
				}
				store.save(buildMap);
			}
			PromotionInfo.BuildMapEntry last = new PromotionInfo.BuildMapEntry();
			last.uri = entry.uri;
			last.label = entry.label;
			last.versionId = buildMap.get("versionId"); //$NON-NLS-1$
			finals.add(last);
		}
		info.setFinalBuildMaps(finals);
		return PromotionInfoUtil.getXmlString(info);
	}

	public String finalizeTargetBuildMaps4(String promotionInfo, IBuildResultHandle buildResult, IProgressMonitor monitor)
			throws TeamRepositoryException {
		String requestId = UUID.generate().getUuidValue();
		// The finalization runs to its end before the request id exists, so a failure is thrown
		// here rather than reported later through getFinalizeBuildMapStatus, as the service would
		// do for a request still running.
		REQUESTS.put(requestId, finalize(promotionInfo, buildResult));
		return requestId;
	}

	public String getFinalizeBuildMapStatus(String requestId, boolean forget, IProgressMonitor monitor) throws TeamRepositoryException {
		Object result = forget ? REQUESTS.remove(requestId) : REQUESTS.get(requestId);
		if (result == null) {
			throw new TeamRepositoryException("No request " + requestId); //$NON-NLS-1$
		}
		return (String) result;
	}
}
