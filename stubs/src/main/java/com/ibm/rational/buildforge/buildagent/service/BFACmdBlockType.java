// Stand-in for the Rational Build Forge agent (not available here): the kinds of command block the agent runs.
package com.ibm.rational.buildforge.buildagent.service;

/**
 * How the agent runs a command block.
 */
public enum BFACmdBlockType {
	/** Run each command line of the block in its working directory. */
	EXECCOMMANDS
}
