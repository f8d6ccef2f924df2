package com.ibm.teamp.examples;

import com.ibm.rational.buildforge.buildagent.service.AbstractBuildAgentParticipant;
import com.ibm.rational.buildforge.buildagent.service.BuildAgentCmdBlock;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.teamp.ibmi.buildagent.service.BuildSpecificationBuildAgentBuildParticipant;
import com.ibm.teamp.ibmi.buildagent.service.IBMiJazzSourceControlBuildAgentPreBuildParticipant;
import com.ibm.teamp.ibmi.buildagent.service.MakeBuildAgentParticipant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays the Build Forge agent: makes a build request of an IBM i build
 * definition, hands it with the build properties to each participant, and
 * prints the command blocks the participants generate (command lines, working
 * directory, time-out), as the agent would run them. Then it shows a generated
 * build file and two faulty definitions.
 *
 * Usage: BuildForgeAgentExample
 */
public class BuildForgeAgentExample {

	public static void main(String[] args) throws Exception {
		Map<String, String> definition = new LinkedHashMap<String, String>();
		definition.put("com.ibm.teami.build.ant.generated", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		definition.put("team.scm.workspaceUUID", "_Wk7tYFa9EeCx2cL8Qm1rAw"); //$NON-NLS-1$ //$NON-NLS-2$
		Map<String, String> iant = new LinkedHashMap<String, String>();
		iant.put("com.ibm.team.build.ant.antHome", "/QOpenSys/ant"); //$NON-NLS-1$ //$NON-NLS-2$
		iant.put("com.ibm.team.build.ant.javaHome", "/QOpenSys/QIBM/ProdData/JavaVM/jdk17/64bit"); //$NON-NLS-1$ //$NON-NLS-2$
		iant.put("com.ibm.team.build.ant.javaVMArgs", "-Xmx512m"); //$NON-NLS-1$ //$NON-NLS-2$
		iant.put("com.ibm.team.build.ant.antArgs", "-v \"-Dbuild.title=Nightly build\""); //$NON-NLS-1$ //$NON-NLS-2$
		iant.put("com.ibm.team.build.ant.includeToolkit", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		iant.put("com.ibm.team.build.ant.buildFile", "/home/build/ibmi-build.xml"); //$NON-NLS-1$ //$NON-NLS-2$
		iant.put("com.ibm.team.build.ant.targets", "compile, package"); //$NON-NLS-1$ //$NON-NLS-2$
		iant.put("com.ibm.team.build.ant.workingDir", "/home/build"); //$NON-NLS-1$ //$NON-NLS-2$
		Map<String, String> make = new LinkedHashMap<String, String>();
		make.put("com.ibm.teamp.build.cmdline.command", "gmake"); //$NON-NLS-1$ //$NON-NLS-2$
		make.put("com.ibm.teamp.build.cmdline.makefile", "Makefile.ibmi"); //$NON-NLS-1$ //$NON-NLS-2$
		make.put("com.ibm.teamp.build.cmdline.options", "-k"); //$NON-NLS-1$ //$NON-NLS-2$
		make.put("com.ibm.teamp.build.cmdline.targets", "all"); //$NON-NLS-1$ //$NON-NLS-2$
		make.put("com.ibm.teamp.build.cmdline.workingDir", "/home/build/src"); //$NON-NLS-1$ //$NON-NLS-2$
		Map<String, Map<String, String>> elements = new LinkedHashMap<String, Map<String, String>>();
		elements.put("com.ibm.teami.build.iant", iant); //$NON-NLS-1$
		elements.put("com.ibm.teamp.build.make", make); //$NON-NLS-1$
		Map<String, String> buildProperties = new LinkedHashMap<String, String>();
		buildProperties.put("buildLabel", "I20240101-0100"); //$NON-NLS-1$ //$NON-NLS-2$
		buildProperties.put("teamp.build.load.file.location", "/home/build/load.properties"); //$NON-NLS-1$ //$NON-NLS-2$
		buildProperties.put("team.build.comment", "Say \"hello\" for $USER"); //$NON-NLS-1$ //$NON-NLS-2$

		run(new BuildSpecificationBuildAgentBuildParticipant(), definition, elements, buildProperties);
		run(new IBMiJazzSourceControlBuildAgentPreBuildParticipant(), definition, elements, buildProperties);
		run(new MakeBuildAgentParticipant(), definition, elements, buildProperties);

		definition.put("com.ibm.teami.build.ant.generated", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		definition.put("com.ibm.teami.build.ant.generated.loadDirectory", "/home/build/load"); //$NON-NLS-1$ //$NON-NLS-2$
		run(new BuildSpecificationBuildAgentBuildParticipant(), definition, elements, buildProperties);

		definition.put("com.ibm.teami.build.ant.generated", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		iant.put("com.ibm.team.build.ant.buildFile", ""); //$NON-NLS-1$ //$NON-NLS-2$
		run(new BuildSpecificationBuildAgentBuildParticipant(), definition, elements, buildProperties);
		iant.remove("com.ibm.team.build.ant.buildFile"); //$NON-NLS-1$
		run(new BuildSpecificationBuildAgentBuildParticipant(), definition, elements, buildProperties);
	}

	/**
	 * Hands the request and the build properties to the participant, as the
	 * agent does, and prints the command blocks it generates or its failure.
	 */
	private static void run(AbstractBuildAgentParticipant participant, Map<String, String> definition,
			Map<String, Map<String, String>> elements, Map<String, String> buildProperties) {
		System.out.println("== " + participant.getClass().getSimpleName()); //$NON-NLS-1$
		participant.initialize(request("ibmi.nightly", definition, elements), buildProperties); //$NON-NLS-1$
		try {
			for (BuildAgentCmdBlock block : participant.generateCmds()) {
				System.out.println("Activity:    " + block.getActivity()); //$NON-NLS-1$
				System.out.println("Block:       " + block.getType() + ", fail on error: " + block.isFailOnError()); //$NON-NLS-1$ //$NON-NLS-2$
				for (String cmdLine : block.getCmdLines()) {
					System.out.println("Command:     " + cmdLine); //$NON-NLS-1$
				}
				System.out.println("Working dir: " + block.getWorkingDir()); //$NON-NLS-1$
				System.out.println("Time-out:    " + block.getTimeOut()); //$NON-NLS-1$
			}
		} catch (Exception e) {
			System.out.println("Failed: " + e.getClass().getSimpleName() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @return a build request of the definition with these properties and configuration elements
	 */
	static IBuildRequest request(String definitionId, Map<String, String> properties, Map<String, Map<String, String>> elements) {
		IBuildDefinitionInstance instance = new IBuildDefinitionInstance() {
			public String getBuildDefinitionId() {
				return definitionId;
			}

			public IBuildProperty getProperty(String name) {
				String value = properties.get(name);
				return value == null ? null : () -> value;
			}

			public IBuildConfigurationElement getConfigurationElement(String elementId) {
				Map<String, String> element = elements.get(elementId);
				if (element == null) {
					return null;
				}
				return name -> {
					String value = element.get(name);
					return value == null ? null : () -> value;
				};
			}
		};
		return () -> instance;
	}
}
