// Stand-in for the Rational Build Forge agent (not available here): the base of a participant that turns a Jazz build request into command blocks.
package com.ibm.rational.buildforge.buildagent.service;

import com.ibm.team.build.common.model.IBuildRequest;

import java.util.List;
import java.util.Map;

/**
 * A build participant of the agent: the agent hands it the build request and
 * the build properties, then runs the command blocks it generates.
 */
public abstract class AbstractBuildAgentParticipant {

	private IBuildRequest buildRequest;
	private Map<String, String> buildProperties;

	/**
	 * Called by the agent before {@link #generateCmds()}.
	 *
	 * @param buildRequest the request being built
	 * @param buildProperties the build properties (name to value)
	 */
	public void initialize(IBuildRequest buildRequest, Map<String, String> buildProperties) {
		this.buildRequest = buildRequest;
		this.buildProperties = buildProperties;
	}

	/**
	 * @return the command blocks the agent runs for this participant
	 * @throws Exception if the request lacks what the participant needs
	 */
	public abstract List<BuildAgentCmdBlock> generateCmds() throws Exception;

	public IBuildRequest getBuildRequest() {
		return buildRequest;
	}

	public Map<String, String> getBuildProperties() {
		return buildProperties;
	}
}
