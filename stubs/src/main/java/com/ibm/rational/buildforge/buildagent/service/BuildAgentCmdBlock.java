// Stand-in for the Rational Build Forge agent (not available here): a block of command lines the agent runs in one working directory.
package com.ibm.rational.buildforge.buildagent.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Command lines a participant hands to the agent, with the working directory,
 * the time-out and the activity label the agent shows while running them.
 */
public class BuildAgentCmdBlock {

	private final BFACmdBlockType type;
	private final boolean failOnError;
	private final List<String> cmdLines = new ArrayList<String>();
	private String workingDir;
	private String timeOut;
	private String activity;

	public BuildAgentCmdBlock(BFACmdBlockType type, boolean failOnError) {
		this.type = type;
		this.failOnError = failOnError;
	}

	public void addCmdLine(String cmdLine) {
		cmdLines.add(cmdLine);
	}

	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}

	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public BFACmdBlockType getType() {
		return type;
	}

	public boolean isFailOnError() {
		return failOnError;
	}

	public List<String> getCmdLines() {
		return cmdLines;
	}

	public String getWorkingDir() {
		return workingDir;
	}

	public String getTimeOut() {
		return timeOut;
	}

	public String getActivity() {
		return activity;
	}
}
