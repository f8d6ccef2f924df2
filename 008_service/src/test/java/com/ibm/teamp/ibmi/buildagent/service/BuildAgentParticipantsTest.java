/*
 * Builds each build-agent participant against an in-memory build definition and checks the single
 * command block it generates: the command lines, the working directory and the timeout. Three maps
 * back the definition's own properties and its two configuration elements. An insertion-ordered
 * map holds the build properties, so the order they take on the command line is fixed. The
 * @BeforeEach method fills a valid Ant definition that each test edits before calling generate.
 */
package com.ibm.teamp.ibmi.buildagent.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.buildforge.buildagent.service.AbstractBuildAgentParticipant;
import com.ibm.rational.buildforge.buildagent.service.BuildAgentCmdBlock;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.teamp.ibmi.buildagent.service.util.QuotedStringTokenizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the participants as the Build Forge agent does: hands each a build
 * request and the build properties and reads the command block it generates.
 */
class BuildAgentParticipantsTest {

	/**
	 * The configuration element id that generate answers from the iant map; any other id gets the
	 * make map.
	 */
	private static final String IANT = "com.ibm.teami.build.iant";
	private static final String ANT = "com.ibm.team.build.ant.";

	private final Map<String, String> definition = new HashMap<>();
	private final Map<String, String> iant = new HashMap<>();
	private final Map<String, String> make = new HashMap<>();
	private final Map<String, String> buildProperties = new LinkedHashMap<>();

	@BeforeEach
	void definition() {
		definition.put("com.ibm.teami.build.ant.generated", "false");
		definition.put("team.scm.workspaceUUID", "_ws1");
		iant.put(ANT + "antHome", "/ant");
		iant.put(ANT + "javaHome", "/jdk");
		iant.put(ANT + "javaVMArgs", "-Xmx1g");
		// Mixes a double-quoted group containing a space with a token holding escaped quotes. The
		// expected command shows each token re-quoted on its own.
		iant.put(ANT + "antArgs", "-v \"-Dtitle=Nightly build\" -Dq=\\\"x\\\"");
		iant.put(ANT + "includeToolkit", "true");
		iant.put(ANT + "buildFile", "/b/build.xml");
		// The comma-separated targets come out space-separated after the Ant arguments.
		iant.put(ANT + "targets", "compile, package");
		iant.put(ANT + "workingDir", "/b");
	}

	@Test
	void buildSpecificationRunsTheAntBuild() throws Exception {
		BuildAgentCmdBlock block = generate(new BuildSpecificationBuildAgentBuildParticipant());
		// Expected order: java, the launcher jar classpath, the VM arguments, Launcher, the build
		// file, the Ant arguments, -lib because includeToolkit is true, the targets, then the
		// listener and the logger.
		assertEquals(List.of("/jdk/bin/java -classpath /ant/lib/ant-launcher.jar -Xmx1g org.apache.tools.ant.launch.Launcher"
				+ " -f \"/b/build.xml\" -v \"-Dtitle=Nightly build\" \"-Dq=\\\"x\\\"\" -lib ${BLD_TOOLKIT} compile package"
				+ " -listener com.ibm.teami.build.toolkit.listener.IBMiAntBuildListener -logger com.ibm.iant.IBMiAntLogger"),
				block.getCmdLines());
		assertEquals("/b", block.getWorkingDir());
		assertEquals("50000", block.getTimeOut());
	}

	@Test
	void generatedBuildRunsMasterXmlWithoutTargets() throws Exception {
		// With generated true, the build file is master.xml in the load directory joined to the
		// workspace UUID, and no targets follow. The blank javaHome falls back to ${JAVA_HOME},
		// includeToolkit false drops -lib, and REMOTE_DEBUG adds a JDWP agent option.
		definition.put("com.ibm.teami.build.ant.generated", "true");
		definition.put("com.ibm.teami.build.ant.generated.loadDirectory", "/load");
		iant.put(ANT + "javaHome", " ");
		iant.remove(ANT + "antArgs");
		iant.put(ANT + "includeToolkit", "false");
		buildProperties.put("REMOTE_DEBUG", "true");
		String command = generate(new BuildSpecificationBuildAgentBuildParticipant()).getCmdLines().get(0);
		assertTrue(command.startsWith("${JAVA_HOME}/bin/java "), command);
		assertTrue(command.contains(" -Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=9126 "), command);
		assertTrue(command.endsWith("Launcher -f \"/load__ws1/master.xml\" -listener com.ibm.teami.build.toolkit.listener.IBMiAntBuildListener"
				+ " -logger com.ibm.iant.IBMiAntLogger"), command);
	}

	@Test
	void faultyDefinitionsFail() {
		// An empty buildFile is reported as invalid, naming the definition id, while a missing one
		// is reported as missing, naming the configuration element. With generated true, the last
		// call still fails on a missing property, since neither antHome nor the load directory is
		// set by then.
		iant.put(ANT + "buildFile", "");
		assertEquals("The value \"\" of the property com.ibm.team.build.ant.buildFile is not valid in the build definition ibmi.test.",
				assertThrows(InvalidPropertyValueException.class, () -> generate(new BuildSpecificationBuildAgentBuildParticipant())).getMessage());
		iant.remove(ANT + "buildFile");
		assertEquals("The property com.ibm.team.build.ant.buildFile is missing in the configuration element com.ibm.teami.build.iant.",
				assertThrows(MissingPropertyException.class, () -> generate(new BuildSpecificationBuildAgentBuildParticipant())).getMessage());
		iant.remove(ANT + "antHome");
		assertThrows(MissingPropertyException.class, () -> generate(new IBMiJazzSourceControlBuildAgentPreBuildParticipant()));
		definition.put("com.ibm.teami.build.ant.generated", "true");
		assertThrows(MissingPropertyException.class, () -> generate(new BuildSpecificationBuildAgentBuildParticipant()));
	}

	@Test
	void preBuildPassesEveryBuildPropertyQuoted() throws Exception {
		// Each build property becomes a -D option in insertion order, wrapped in double quotes,
		// with inner quotes and backslashes escaped. The load file location also serves as the
		// -logfile path, quoted because it contains a space. Here the VM arguments come before
		// -classpath.
		buildProperties.put("buildLabel", "I1");
		buildProperties.put("team.build.comment", "Say \"hello\" to C:\\dev");
		buildProperties.put("teamp.build.load.file.location", "/b/load file");
		BuildAgentCmdBlock block = generate(new IBMiJazzSourceControlBuildAgentPreBuildParticipant());
		String command = block.getCmdLines().get(0);
		assertTrue(command.startsWith("/jdk/bin/java -Xmx1g -classpath /ant/lib/ant-launcher.jar org.apache.tools.ant.launch.Launcher"
				+ " -f ${BLD_TOOLKIT}/rtcp_ibmiprebuild.xml -lib ${BLD_TOOLKIT} -logfile \"/b/load file\""
				+ " -listener com.ibm.teami.build.toolkit.listener.IBMiJazzSCMListener \"-DbuildLabel=I1\""), command);
		assertTrue(command.endsWith(" \"-Dteam.build.comment=Say \\\"hello\\\" to C:\\\\dev\" \"-Dteamp.build.load.file.location=/b/load file\""), command);
		assertEquals("/b", block.getWorkingDir());
	}

	@Test
	void makeRunsTheMakefile() throws Exception {
		// The makefile is joined to -f without a space, and an empty makefile drops the -f option.
		make.put("com.ibm.teamp.build.cmdline.command", "gmake");
		make.put("com.ibm.teamp.build.cmdline.makefile", "Makefile.ibmi");
		make.put("com.ibm.teamp.build.cmdline.options", "-k");
		make.put("com.ibm.teamp.build.cmdline.targets", "all");
		make.put("com.ibm.teamp.build.cmdline.workingDir", "/b/src");
		BuildAgentCmdBlock block = generate(new MakeBuildAgentParticipant());
		assertEquals(List.of("gmake -fMakefile.ibmi -k all"), block.getCmdLines());
		assertEquals("/b/src", block.getWorkingDir());
		make.put("com.ibm.teamp.build.cmdline.makefile", "");
		assertEquals(List.of("gmake -k all"), generate(new MakeBuildAgentParticipant()).getCmdLines());
	}

	@Test
	void tokenizerKeepsQuotedGroupsAndEscapedQuotes() {
		// Tokens split on spaces, tabs and newlines. A quoted group stays one token without its
		// quotes, an empty pair of quotes yields no token, and a backslash-escaped quote becomes a
		// literal quote.
		assertArrayEquals(new String[] { "-v", "-Da=b c", "x\"y", "tab\there" },
				QuotedStringTokenizer.getTokens(" -v\t\"-Da=b c\" \"\" x\\\"y  \"tab\there\"\n"));
	}

	/**
	 * An anonymous definition answers from the maps: a missing key gives a null property, and a
	 * present one gives a lambda returning its value. After initialize, exactly one command block
	 * is expected.
	 */
	private BuildAgentCmdBlock generate(AbstractBuildAgentParticipant participant) throws Exception {
		IBuildDefinitionInstance instance = new IBuildDefinitionInstance() {
			public String getBuildDefinitionId() {
				return "ibmi.test";
			}

			public IBuildProperty getProperty(String name) {
				String value = definition.get(name);
				return value == null ? null : () -> value;
			}

			public IBuildConfigurationElement getConfigurationElement(String elementId) {
				Map<String, String> element = elementId.equals(IANT) ? iant : make;
				return name -> {
					String value = element.get(name);
					return value == null ? null : () -> value;
				};
			}
		};
		participant.initialize(() -> instance, buildProperties);
		List<BuildAgentCmdBlock> blocks = participant.generateCmds();
		assertEquals(1, blocks.size());
		return blocks.get(0);
	}
}
