/*
 * Runs a whole dependency build in Ant: compileIBMi over a buildable list, a language definition
 * target per source, buildMapIBMi, then buildReport and loadReport. setUp roots the simulated IBM
 * i in the temporary folder, resets shared state, and writes three members: GOOD, which copies
 * PROTOS; PROTOS; and BAD, which copies the missing NOSUCH. It also copies the sample repository
 * and writes a two-entry buildable list. run writes a build.xml whose build target defines the
 * Compile translation and then runs the given tasks. The tests read back the dumped macro
 * properties, the built objects and the repository items stored as properties files.
 */
package com.ibm.teamp.build.ant.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFile;
import com.ibm.teamp.build.ant.ibmi.tasks.TranslationTask;
import com.ibm.teamp.build.ant.ibmi.utils.FileSystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Task;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the dependency build in Ant: compileIBMi over a buildable list of two
 * members (one failing), a language definition target with buildMapIBMi, then
 * buildReport and loadReport against a copy of the sample repository.
 */
class DependencyBuildTest {

	/**
	 * The same build result id is given to buildMapIBMi, buildReport and loadReport, so everything
	 * they record goes to one result.
	 */
	private static final String RESULT = "_buildResult20000000000";
	/**
	 * ${repo} resolves to the copied repository folder set in run.
	 */
	private static final String LOGIN = "repositoryAddress='${repo}' userId='builder' password='secret'";

	@TempDir
	Path dir;

	/**
	 * The AS400 instance and the build timers outlive one test, so both are reset before each
	 * build.
	 */
	@BeforeEach
	void setUp() throws IOException {
		System.setProperty("ibmi.root", dir.resolve("ibmi").toString());
		AS400Factory.getInstance().getAS400().resetAllServices();
		TranslationTask.resetBuildTimers();
		Files.createDirectories(dir.resolve("ibmi/QSYS.LIB/OBJ.LIB"));
		member("GOOD", "      /COPY QRPGLESRC,PROTOS\n");
		member("PROTOS", "     D hello           PR\n");
		member("BAD", "      /COPY QRPGLESRC,NOSUCH\n");
		// A relative path, so the tests must run from a folder next to examples.
		Path sample = Path.of("../examples/repository");
		// Files.walk lists a folder before its contents; the first path is the sample folder
		// itself, which copies to an empty repo folder, so later copies have a parent.
		try (Stream<Path> files = Files.walk(sample)) {
			// The method reference is cast to Iterable so the stream can drive a for-each loop;
			// the stream is consumed only once.
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, dir.resolve("repo").resolve(sample.relativize(file).toString()));
			}
		}
		Files.writeString(dir.resolve("buildableList.xml"), "<buildableList>"
				+ buildable("_good00000000000000000AA", "GOOD") + buildable("_bad000000000000000000AA", "BAD") + "</buildableList>");
	}

	/**
	 * Both buildables share every attribute except uuid and member, and list PROTOS as an input.
	 */
	private static String buildable(String uuid, String file) {
		return "<buildable uuid='" + uuid + "' component='C' project='P' buildFile='" + file + "' buildPath='SRC/QRPGLESRC'"
				+ " inputType='RPGLE' srcLib='SRC' objLib='OBJ' languageDefinition='RPGLE' outputType='*PGM' reason='New' versionId='7'>"
				+ "<input buildFile='PROTOS' buildPath='SRC/QRPGLESRC' inputType='RPGLE'/></buildable>";
	}

	/**
	 * Writes the member as SRC/QRPGLESRC/<name>.MBR in the simulated library tree.
	 */
	private File member(String name, String text) throws IOException {
		Path path = dir.resolve("ibmi/QSYS.LIB/SRC.LIB/QRPGLESRC.FILE/" + name + ".MBR");
		Files.createDirectories(path.getParent());
		Files.writeString(path, text);
		return path.toFile();
	}

	private void run(String build) throws IOException {
		File buildFile = dir.resolve("build.xml").toFile();
		// The RPGLE target dumps every input., output. and source. property to
		// ${dir}/<member>.properties. The compile test reads GOOD.properties to check the values
		// each run received. The target then builds from those properties and records a build map.
		Files.writeString(buildFile.toPath(), ("<project default='build'>"
				+ "<taskdef resource='com/ibm/teamp/build/ant/ibmi/antlib.xml'/>"
				+ "<property name='default.system.id' value='SystemInstance'/><connection id='SystemInstance'/>"
				+ "<property name='repositoryAddress' value='${repo}'/><property name='userId' value='builder'/><property name='password' value='secret'/>"
				+ "<target name='RPGLE'>"
				+ "<echoproperties destfile='${dir}/${input.membername}.properties'><propertyset>"
				+ "<propertyref prefix='input.'/><propertyref prefix='output.'/><propertyref prefix='source.'/></propertyset></echoproperties>"
				+ "<languageDefinition id='RPGLE' loadlibrary='${input.library}' outputlibrary='${output.library}'>"
				+ "<inputs><input type='*ITERATE' id='SRC'><include><members library='${input.library}' file='${input.sourcepf}' name='${input.membername}'/></include></input></inputs>"
				+ "<output library='&amp;OBJLIB' name='&amp;N' type='*PGM' attribute='RPGLE'/><taskrefs><taskref taskid='Compile'/></taskrefs></languageDefinition>"
				+ "<buildMapIBMi fileSystemUtil='com.ibm.teamp.build.ant.ibmi.utils.FileSystemUtil' " + LOGIN + " buildResultUUID='" + RESULT + "'/>"
				+ "</target><target name='build'>"
				+ "<translation id='Compile' loadlibrary='SRC' outputlibrary='OBJ' failonerror='true' needsintrospection='true'>"
				+ "<process state='*OUTOFDATE'><command commandstring='CRTBNDRPG PGM(&amp;OBJLIB/&amp;N) SRCFILE(&amp;L/&amp;F)'/></process></translation>"
				+ build + "</target></project>").replace('\'', '"'));
		Project project = new Project();
		// buildLabel build 2 matches the load log name load-build 2.log, which the report test
		// expects loadReport to remove.
		project.setProperty("repo", dir.resolve("repo").toString());
		project.setProperty("dir", dir.toString());
		project.setProperty("buildLabel", "build 2");
		// As a user property, ant.file cannot be overridden by the build file.
		project.setUserProperty("ant.file", buildFile.getAbsolutePath());
		project.init();
		ProjectHelper.configureProject(project, buildFile);
		project.executeTarget("build");
	}

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

	private List<Properties> items(String type) throws IOException {
		List<Properties> items = new ArrayList<Properties>();
		// listFiles gives null when the folder does not exist, so a missing item type yields an
		// empty list.
		File[] files = dir.resolve("repo/" + type).toFile().listFiles();
		for (File file : files == null ? new File[0] : files) {
			items.add(load(file));
		}
		return items;
	}

	private static final String COMPILE = "<compileIBMi><buildableList file='${dir}/buildableList.xml'/></compileIBMi>";

	@Test
	void compileRunsEachLanguageDefinitionWithTheMacroPropertiesAndRecordsFailures() throws Exception {
		run(COMPILE);
		Properties macro = load(dir.resolve("GOOD.properties").toFile());
		assertEquals("SRC", macro.getProperty("input.library"));
		assertEquals("QRPGLESRC", macro.getProperty("input.sourcepf"));
		assertEquals("RPGLE", macro.getProperty("input.membertype"));
		assertEquals("OBJ", macro.getProperty("output.library.1"));
		assertEquals("GOOD", macro.getProperty("output.name"));
		assertEquals("7", macro.getProperty("source.version"));
		assertTrue(dir.resolve("ibmi/QSYS.LIB/OBJ.LIB/GOOD.PGM").toFile().isFile());
		// BAD copies a member that does not exist, so no program is created for it.
		assertFalse(dir.resolve("ibmi/QSYS.LIB/OBJ.LIB/BAD.PGM").toFile().exists());
		// The set of successful uuids is static, so it is read directly after the build.
		assertTrue(CompileIBMiTask.fileUUIDsBuiltSuccessfully.contains("_good00000000000000000AA"));
		assertFalse(CompileIBMiTask.fileUUIDsBuiltSuccessfully.contains("_bad000000000000000000AA"));
	}

	@Test
	void buildMapRecordsTheOutputWithItsBoundModules() throws Exception {
		run(COMPILE);
		List<Properties> outputs = items("OutputBuildFile");
		// Only GOOD builds, so exactly one output and one build map are stored.
		assertEquals(1, outputs.size());
		assertEquals("GOOD", outputs.get(0).getProperty("buildFile"));
		assertEquals("OBJ", outputs.get(0).getProperty("buildPath"));
		assertEquals("*PGM", outputs.get(0).getProperty("outputType"));
		assertEquals("OBJ/GOOD", outputs.get(0).getProperty("module"));
		assertEquals(1, items("BuildMap").size());
	}

	@Test
	void aProgramThatIsUpToDateRecordsNoModulesOfTheProgramBuiltBeforeIt() throws Exception {
		member("TOOL", "     D tool            PR\n");
		Files.writeString(dir.resolve("buildableList.xml"), "<buildableList>" + buildable("_tool00000000000000000AA", "TOOL") + "</buildableList>");
		run(COMPILE);
		Files.writeString(dir.resolve("buildableList.xml"), "<buildableList>"
				+ buildable("_good00000000000000000AA", "GOOD") + buildable("_tool00000000000000000AA", "TOOL") + "</buildableList>");
		run(COMPILE);
		List<String> modules = new ArrayList<String>();
		for (Properties output : items("OutputBuildFile")) {
			modules.add(output.getProperty("buildFile") + ":" + output.getProperty("module"));
		}
		// Sorting in natural order makes the comparison independent of the order in which
		// listFiles returns the items.
		modules.sort(null);
		assertEquals(List.of("GOOD:OBJ/GOOD", "TOOL:OBJ/TOOL", "TOOL:null"), modules);
	}

	@Test
	void reportsArePublishedToTheBuildResult() throws Exception {
		Files.createDirectories(dir.resolve("load"));
		// loadReport is expected to consume this log and delete it.
		Files.writeString(dir.resolve("load/load-build 2.log"), "loaded\n");
		run(COMPILE + "<buildReport buildableList='${dir}/buildableList.xml' loadDir='${dir}/load' buildResultUUID='" + RESULT + "' " + LOGIN + "/>"
				+ "<loadReport loadDir='${dir}/load' buildResultUUID='" + RESULT + "' " + LOGIN + "/>");
		String report = Files.readString(dir.resolve("load/buildReport.xml"));
		assertTrue(report.contains("buildFile=\"GOOD\" buildPath=\"SRC/QRPGLESRC\" status=\"built\""), report);
		assertTrue(report.contains("<output>OBJ/GOOD OBJTYPE(*PGM)</output>"), report);
		assertTrue(report.contains("buildFile=\"BAD\" buildPath=\"SRC/QRPGLESRC\" status=\"failed\""), report);
		// The report covers built and failed members, the output with its type and GOOD's build
		// map.
		assertTrue(report.contains("<buildMap label=\"Build map of GOOD\""), report);
		List<String> labels = new ArrayList<String>();
		for (Properties contribution : items("BuildResultContribution")) {
			labels.add(contribution.getProperty("label"));
		}
		assertTrue(labels.containsAll(List.of("Build report", "Failed files", "Load report")), labels.toString());
		assertFalse(Files.exists(dir.resolve("load/load-build 2.log")));
	}

	@Test
	void fileSystemUtilAnswersForOutputsAndMembers() throws Exception {
		// FileSystemUtil is used without a build. An anonymous Task only carries a project that
		// holds the SystemInstance reference.
		Project project = new Project();
		project.init();
		project.addReference("SystemInstance", new com.ibm.iant.types.AS400Type());
		Task task = new Task() {
		};
		task.setProject(project);
		FileSystemUtil fileSystem = new FileSystemUtil("", "");
		IOutputBuildFile member = (IOutputBuildFile) IOutputBuildFile.ITEM_TYPE.createItem();
		member.setBuildFile("GOOD");
		// normalize drops the member part, giving SRC/QRPGLESRC. lastModified then matches the
		// GOOD.MBR file.
		member.setBuildPath("SRC/QRPGLESRC(GOOD) MBRTYPE(RPGLE)");
		fileSystem.normalize(task, member);
		assertEquals("SRC/QRPGLESRC", member.getBuildPath());
		assertTrue(fileSystem.exists(task, member));
		assertEquals(dir.resolve("ibmi/QSYS.LIB/SRC.LIB/QRPGLESRC.FILE/GOOD.MBR").toFile().lastModified(), fileSystem.lastModified(task, member));

		IOutputBuildFile program = (IOutputBuildFile) IOutputBuildFile.ITEM_TYPE.createItem();
		program.setBuildFile("OLD");
		// For an object path, normalize keeps the library OBJ as the build path and moves *PGM
		// into the output type.
		program.setBuildPath("OBJ/OLD OBJTYPE(*PGM)");
		fileSystem.normalize(task, program);
		assertEquals("OBJ", program.getBuildPath());
		assertEquals("*PGM", program.getOutputType());
		assertFalse(fileSystem.exists(task, program));
		// exists goes from false to true once OLD.PGM is written, and back to false after delete.
		Files.writeString(dir.resolve("ibmi/QSYS.LIB/OBJ.LIB/OLD.PGM"), "old");
		assertTrue(fileSystem.exists(task, program));
		fileSystem.delete(task, program);
		assertFalse(fileSystem.exists(task, program));
	}
}
