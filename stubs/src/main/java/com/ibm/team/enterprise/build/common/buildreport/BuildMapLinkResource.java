// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a link to the build map of one built file.
package com.ibm.team.enterprise.build.common.buildreport;

/**
 * A link to the build map that records the outputs of one built file.
 */
public class BuildMapLinkResource {

	final String buildFile;
	final String label;
	final String buildMapUUID;

	public BuildMapLinkResource(String buildFile, String label, String buildMapUUID) {
		this.buildFile = buildFile;
		this.label = label;
		this.buildMapUUID = buildMapUUID;
	}
}
