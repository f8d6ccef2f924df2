/*
 * Runs the packaging Ant tasks end to end against IBM i libraries laid out as folders under the
 * directory named by the ibmi.root system property. Objects are files or folders named NAME.TYPE,
 * and their attributes sit in a .attributes file in the library. Each test writes a build file
 * that declares one system instance plus any properties, runs the tasks, and reads the save files,
 * manifests and lists left under pkg/APP/<version>. saved() lists the top-level objects of a save
 * file by opening it as a zip.
 */
package com.ibm.teamp.ibmi.packaging.toolkit.taskdefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.util.AS400Factory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the packaging tasks in Ant on a simulated IBM i whose library PKGLIB
 * holds HELLO *PGM (tagged T1), CUSTMAST *FILE (PF) and CUSTSRC *FILE (source).
 */
class PackagingTasksTest {

	/**
	 * The shared opening of the ibmiPackage tag is left unclosed, so each test adds attributes and
	 * then either "/>" or nested elements. Version 1 puts the output in pkg/APP/1, and
	 * intermediate save files go to library TMP.
	 */
	private static final String PACKAGE = "<ibmiPackage destinationFolder='${dir}/pkg' applicationName='APP' applicationVersion='1'"
			+ " isCompletePackage='true' intermediateSaveFileLibrary='TMP'";

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws IOException {
		// Set before each test, because each test has its own temporary root.
		System.setProperty("ibmi.root", dir.resolve("ibmi").toString());
		// a new job, connected: the tasks share the factory's connection from one run to the next
		AS400Factory.getInstance().getAS400().resetAllServices();
		AS400Factory.getInstance().getAS400().connectService(AS400.COMMAND);
		// The library PKGLIB: CUSTMAST and CUSTSRC are folders, with CUSTSRC holding one member,
		// and HELLO is a plain file.
		Path lib = dir.resolve("ibmi/QSYS.LIB/PKGLIB.LIB");
		Files.createDirectories(lib.resolve("CUSTMAST.FILE"));
		Files.createDirectories(lib.resolve("CUSTSRC.FILE"));
		Files.writeString(lib.resolve("CUSTSRC.FILE/CUST.MBR"), "     A          R CUSTR\n");
		Files.writeString(lib.resolve("HELLO.PGM"), "program");
		// HELLO carries attribute RPGLE and user attribute T1, which is the value includeTags
		// matches. CUSTMAST carries PF-DTA, and CUSTSRC has no attribute line.
		Files.writeString(lib.resolve(".attributes"), "HELLO.PGM.attribute=RPGLE\nHELLO.PGM.userAttribute=T1\nCUSTMAST.FILE.attribute=PF-DTA\n");
		// The ship list matches libraries PKG*, HELLO *PGM with work item 42, and CUST* *FILE,
		// which covers both CUSTMAST and CUSTSRC.
		Files.writeString(dir.resolve("ship.xml"), "<manifest><container name='PKG*' type='IBMiLibrary'>"
				+ "<resource name='HELLO' type='IBMiObject' ibmiType='*PGM' workItemId='42'/>"
				+ "<resource name='CUST*' type='IBMiObject' ibmiType='*FILE'/></container></manifest>");
		// The exclude list removes CUSTMAST from the XML ship list.
		Files.writeString(dir.resolve("exclude.xml"), "<manifest><container name='PKGLIB' type='IBMiLibrary'>"
				+ "<resource name='CUSTMAST' type='IBMiObject' ibmiType='*FILE'/></container></manifest>");
		Files.writeString(dir.resolve("mapping.xml"), "<containerMapping/>");
	}

	private Project run(String properties, String tasks) throws IOException {
		File buildFile = dir.resolve("build.xml").toFile();
		// The system typedef and the instance whose id default.system.id names come before the
		// test's properties and the target, so all of them are set when the project is configured.
		// Quotes are converted over the whole text.
		Files.writeString(buildFile.toPath(), ("<project default='run'>"
				+ "<taskdef resource='com/ibm/teamp/ibmi/packaging/toolkit/taskdefs/antlib.xml'/>"
				+ "<typedef name='system' classname='com.ibm.iant.types.AS400Type'/>"
				+ "<property name='default.system.id' value='SystemInstance'/><system id='SystemInstance'/>" + properties
				+ "<target name='run'>" + tasks + "</target></project>").replace('\'', '"'));
		Project project = new Project();
		project.setProperty("dir", dir.toString());
		project.init();
		ProjectHelper.configureProject(project, buildFile);
		project.executeTarget("run");
		return project;
	}

	/**
	 * Keeps entries with exactly two segments: "PKGLIB/CUSTSRC.FILE/" splits into 2 because split
	 * drops the trailing empty string, while "PKGLIB/CUSTSRC.FILE/CUST.MBR" has 3 and is skipped.
	 * The trailing slash is then removed, and the names are sorted.
	 */
	private List<String> saved(String file) throws IOException {
		List<String> names = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(dir.resolve("pkg/APP/1/" + file).toFile())) {
			zip.stream().filter(e -> e.getName().split("/").length == 2 && !e.getName().endsWith(".attributes"))
					.forEach(e -> names.add(e.getName().replaceAll("/$", "")));
		}
		Collections.sort(names);
		return names;
	}

	private String read(String file) throws IOException {
		return Files.readString(dir.resolve("pkg/APP/1/" + file));
	}

	@Test
	void xmlShipListIsFilteredResolvedAndSavedThroughTheApi() throws Exception {
		String properties = "<property name='team.package.common.shiplistFilePath' value='${dir}/ship.xml'/>"
				+ "<property name='team.package.common.excludeFilePath' value='${dir}/exclude.xml'/>"
				+ "<property name='team.package.common.restoreMappingPath' value='${dir}/mapping.xml'/>";
		// The package folder is created first, because filterXMLShipList writes
		// filteredShiplist.xml into it.
		run(properties, "<mkdir dir='${dir}/pkg/APP/1'/><filterXMLShipList localDir='${dir}/pkg/APP/1'/>"
				+ PACKAGE + " isPreviewString='false'><pre command='CRTLIB LIB(PRE)'/><post command='CRTLIB LIB(POST)'/></ibmiPackage>");
		assertTrue(read("filteredShiplist.xml").contains("name=\"CUSTSRC\""), read("filteredShiplist.xml"));
		assertFalse(read("filteredShiplist.xml").contains("CUSTMAST"));
		// Only CUSTSRC and HELLO are saved, because the exclude list removed CUSTMAST.
		assertEquals(List.of("PKGLIB/CUSTSRC.FILE", "PKGLIB/HELLO.PGM"), saved("PKGLIB.savf"));
		String manifest = read("packageManifest.xml");
		assertTrue(manifest.contains("<container name=\"PKGLIB\" type=\"IBMiLibrary\">"), manifest);
		// The manifest combines the attribute from .attributes with the work item id from the ship
		// list.
		assertTrue(manifest.contains("ibmiType=\"*PGM\" ibmiAttribute=\"RPGLE\" workItemId=\"42\""), manifest);
		assertEquals("<containerMapping/>", read("containerMapper.xml"));
		assertTrue(Files.exists(dir.resolve("ibmi/QSYS.LIB/PRE.LIB")) && Files.exists(dir.resolve("ibmi/QSYS.LIB/POST.LIB")));
		// The intermediate save file in TMP is gone after packaging.
		assertFalse(Files.exists(dir.resolve("ibmi/QSYS.LIB/TMP.LIB/PKGLIB.FILE")));
	}

	@Test
	void textShipListWritesTheManifestFilesOfVersion30() throws Exception {
		// The text ship list includes every program and every CUST* file, then excludes CUSTMAST
		// by its PF attribute.
		Files.writeString(dir.resolve("ship.txt"), "Include:\nPKGLIB/*.*PGM\nPKGLIB/CUST*.*FILE\n\nExclude:\nPKGLIB/CUSTMAST.*FILE.PF\n");
		String properties = "<property name='team.package.common.definitionVersion' value='3.0'/>"
				+ "<property name='team.package.common.restoreMappingPath' value='${dir}/mapping.xml'/>";
		run(properties, PACKAGE + " shipListFile='${dir}/ship.txt'/>");
		// The lines are sorted before comparing, so the test does not depend on the order in which
		// the task writes them.
		assertEquals("PKGLIB/CUSTSRC.*FILE\nPKGLIB/HELLO.*PGM\n", sortedLines(read("package.mf.lst")));
		// The two objects left after the exclusion are counted.
		assertTrue(read("package.mf").contains("SAVF-000-objectCount: 2"), read("package.mf"));
		assertEquals("<containerMapping/>", read("map.mf"));

		// a ship list that names no object fails the build
		Files.writeString(dir.resolve("ship.txt"), "Include:\nPKGLIB/NONE.*PGM\n");
		assertThrows(BuildException.class, () -> run(properties, PACKAGE + " shipListFile='${dir}/ship.txt'/>"));
	}

	/**
	 * Splitting drops trailing empty lines, and one newline is added back so the text compares
	 * with the task's file.
	 */
	private static String sortedLines(String text) {
		List<String> lines = new ArrayList<String>(List.of(text.split("\n")));
		Collections.sort(lines);
		return String.join("\n", lines) + "\n";
	}

	@Test
	void withoutShipListWholeLibrariesAreSavedLessTheExcludedObjects() throws Exception {
		// Saves the whole library except the objects listed as comma-separated "NAME *TYPE"
		// entries.
		run("", PACKAGE + " libraries='PKGLIB' exclude='CUSTSRC *FILE'/>");
		assertEquals(List.of("PKGLIB/CUSTMAST.FILE", "PKGLIB/HELLO.PGM"), saved("PKGLIB.savf"));
		assertTrue(read("package.mf.lst").contains("PKGLIB/HELLO.*PGM"));

		// past 300 excluded objects, the omitted objects go in a user space
		StringBuilder exclude = new StringBuilder("HELLO *PGM");
		// Builds 301 excluded entries: HELLO plus X0 to X299, none of which exist, so CUSTMAST and
		// CUSTSRC are still saved.
		for (int i = 0; i < 300; i++) {
			exclude.append(",X").append(i).append(" *PGM");
		}
		run("", PACKAGE + " libraries='PKGLIB' exclude='" + exclude + "'/>");
		assertEquals(List.of("PKGLIB/CUSTMAST.FILE", "PKGLIB/CUSTSRC.FILE"), saved("PKGLIB.savf"));
	}

	@Test
	void tagsTimestampsAndPreviewSelectWhatIsSaved() throws Exception {
		String properties = "<property name='team.package.common.shiplistFilePath' value='${dir}/ship.xml'/>";
		// Only HELLO has user attribute T1, so it is the only object saved.
		run(properties, PACKAGE + " includeTags='T1'/>");
		assertEquals(List.of("PKGLIB/HELLO.PGM"), saved("PKGLIB.savf"));
		// with a ship list, the timestamp is the build request's
		BuildException newer = assertThrows(BuildException.class, () -> run(properties
				+ "<property name='team.package.common.packageBinariesSinceTimestamp' value='29991231-000000'/>", PACKAGE + "/>"));
		// The build fails with a wrapping exception, and the cause carries the message.
		assertTrue(newer.getCause().getMessage().contains("There is nothing to package."), newer.toString());
		// Version 2 writes to a new folder, so the preview leaves only the manifest there and no
		// save file.
		run(properties, PACKAGE.replace("'1'", "'2'") + " isPreviewString='true'/>");
		assertFalse(Files.exists(dir.resolve("pkg/APP/2/PKGLIB.savf")));
		assertTrue(Files.exists(dir.resolve("pkg/APP/2/packageManifest.xml")));
	}

	@Test
	void missingLibraryAndFailingCommandFailThePackage() throws Exception {
		// The ship list names library NOLIB, which has no folder under QSYS.LIB, so nothing
		// matches.
		Files.writeString(dir.resolve("ship.xml"), "<manifest><container name='NOLIB' type='IBMiLibrary'>"
				+ "<resource name='HELLO' type='IBMiObject' ibmiType='*PGM'/></container></manifest>");
		BuildException nothing = assertThrows(BuildException.class,
				() -> run("<property name='team.package.common.shiplistFilePath' value='${dir}/ship.xml'/>", PACKAGE + "/>"));
		assertTrue(nothing.getMessage().contains("There is nothing to package."), nothing.getMessage());
		BuildException failing = assertThrows(BuildException.class,
				() -> run("", PACKAGE + " libraries='PKGLIB'><pre command='NOSUCHCMD'/></ibmiPackage>"));
		assertEquals("IBMiPackageTask: at least one IBM i command failed.", failing.getMessage());
	}

	@Test
	void savefilesArePublishedToTheBuildResult() throws Exception {
		run("", PACKAGE + " libraries='PKGLIB'/>");
		// The repository is copied after packaging, the same way TeamBuildTasksTest copies it, so
		// the publisher finds both the save files and the build result.
		Path sample = Path.of("../examples/repository");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, dir.resolve("repo").resolve(sample.relativize(file).toString()));
			}
		}
		run("", "<publishIBMiSavefiles repositoryAddress='${dir}/repo' userId='builder' password='secret'"
				+ " packageDir='${dir}/pkg/APP/1' buildResultUUID='_buildResult20000000000'/>");
		List<String> artifacts = new ArrayList<String>();
		// Reads each contribution file as text and keeps the label line of those whose typeId is
		// artifact. The regex captures everything after "label=" up to the end of that line.
		for (File contribution : dir.resolve("repo/BuildResultContribution").toFile().listFiles()) {
			String text = Files.readString(contribution.toPath());
			if (text.contains("typeId=artifact")) {
				artifacts.add(text.replaceAll("(?s).*label=([^\n]*).*", "$1"));
			}
		}
		// Exactly one artifact is published, for the one save file PKGLIB.savf.
		assertEquals(List.of("Package save file PKGLIB.savf"), artifacts);
	}
}
