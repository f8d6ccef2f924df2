/*
 * Turns the make configuration element of a build request into a single command block for the
 * build agent. The command line is built in a fixed order from the element's command, makefile,
 * options and targets properties. The block then gets the element's working directory, a fixed
 * timeout and an activity label. The returned list holds exactly one block.
 */
package com.ibm.teamp.ibmi.buildagent.service;

import com.ibm.rational.buildforge.buildagent.service.AbstractBuildAgentParticipant;
import com.ibm.rational.buildforge.buildagent.service.BFACmdBlockType;
import com.ibm.rational.buildforge.buildagent.service.BuildAgentCmdBlock;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.common.model.IConfigurationProperty;

import java.util.ArrayList;
import java.util.List;

public class MakeBuildAgentParticipant extends AbstractBuildAgentParticipant {

	@Override
	public List<BuildAgentCmdBlock> generateCmds() throws Exception {
		List<BuildAgentCmdBlock> cmdBlocks = new ArrayList<BuildAgentCmdBlock>();
		IBuildRequest buildRequest = this.getBuildRequest();
		IBuildDefinitionInstance definitionInstance = buildRequest.getBuildDefinitionInstance();
		IBuildConfigurationElement buildConfigElement = definitionInstance.getConfigurationElement("com.ibm.teamp.build.make"); //$NON-NLS-1$ 

		BuildAgentCmdBlock cmdBlock = new BuildAgentCmdBlock(BFACmdBlockType.EXECCOMMANDS, true);
		StringBuffer commandString = new StringBuffer();

		// getValue is called directly on each property read below, so each of them must exist in
		// the element.
		IConfigurationProperty prop = buildConfigElement.getConfigurationProperty("com.ibm.teamp.build.cmdline.command"); //$NON-NLS-1$
		commandString.append(prop.getValue());

		prop = buildConfigElement.getConfigurationProperty("com.ibm.teamp.build.cmdline.makefile"); //$NON-NLS-1$
		String Makefile = prop.getValue();
		// The makefile is joined to -f with no space between them: command make and makefile
		// build.mk give make -fbuild.mk. An empty makefile leaves the flag out.
		if (!"".equals(Makefile)) //$NON-NLS-1$
		{
			commandString.append(" "); //$NON-NLS-1$
			commandString.append("-f"); //$NON-NLS-1$
			commandString.append(Makefile);
		}

		prop = buildConfigElement.getConfigurationProperty("com.ibm.teamp.build.cmdline.options"); //$NON-NLS-1$
		// Options and targets each get a leading space even when they are empty. So make,
		// build.mk, -k and all give make -fbuild.mk -k all, and empty options leave a double
		// space.
		commandString.append(" "); //$NON-NLS-1$
		commandString.append(prop.getValue());

		prop = buildConfigElement.getConfigurationProperty("com.ibm.teamp.build.cmdline.targets"); //$NON-NLS-1$
		commandString.append(" "); //$NON-NLS-1$
		commandString.append(prop.getValue());

		cmdBlock.addCmdLine(commandString.toString());

		prop = buildConfigElement.getConfigurationProperty("com.ibm.teamp.build.cmdline.workingDir"); //$NON-NLS-1$
		String workingDir = prop.getValue();
		cmdBlock.setWorkingDir(workingDir);

		cmdBlock.setTimeOut(new String("50000")); //$NON-NLS-1$
		cmdBlock.setActivity("Starting Makefile Build"); //$NON-NLS-1$
		cmdBlocks.add(cmdBlock);
		return cmdBlocks;
	}

}
