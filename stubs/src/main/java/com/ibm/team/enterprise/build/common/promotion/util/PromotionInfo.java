// Stand-in for Rational Team Concert Enterprise Extensions (not available here): what a promotion promotes and its build maps.
package com.ibm.team.enterprise.build.common.promotion.util;

import com.ibm.team.enterprise.build.common.promotion.IPromotableFile;
import com.ibm.team.enterprise.build.common.promotion.IPromotableResource;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A promotion: its resources (source and target library, objects), the
 * temporary build maps it made for the targets and, once finalized, the final ones.
 */
public class PromotionInfo {

	/**
	 * A build map of the promotion: its item URI (<code>itemOid/BuildMap/&lt;uuid&gt;</code>),
	 * label <code>BUILDPATH(BUILDFILE)</code> and version.
	 */
	public static class BuildMapEntry {
		public URI uri;
		public String label;
		public String versionId;
	}

	static class Resource implements IPromotableResource {
		final String source;
		final String target;
		final List<IPromotableFile> files = new ArrayList<IPromotableFile>();

		Resource(String source, String target) {
			this.source = source;
			this.target = target;
		}

		public String getSourceResource() {
			return source;
		}

		public String getTargetResource() {
			return target;
		}

		public List<IPromotableFile> getFiles() {
			return new ArrayList<IPromotableFile>(files);
		}
	}

	final Map<String, IPromotableResource> resources = new LinkedHashMap<String, IPromotableResource>();
	List<BuildMapEntry> temporaryBuildMaps;
	List<BuildMapEntry> finalBuildMaps;

	/**
	 * @return the resources, by source library
	 */
	public Map<String, IPromotableResource> getPromotableResources() {
		return resources;
	}

	/**
	 * @return the temporary build maps, or null when there are none
	 */
	public List<BuildMapEntry> getTemporaryBuildMaps() {
		return temporaryBuildMaps;
	}

	/**
	 * @return the final build maps, or null before the promotion is finalized
	 */
	public List<BuildMapEntry> getFinalBuildMaps() {
		return finalBuildMaps;
	}

	public void setFinalBuildMaps(List<BuildMapEntry> buildMaps) {
		finalBuildMaps = buildMaps;
	}
}
