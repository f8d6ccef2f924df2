/*
 * Runs the deployment tasks through a real Ant project against a simulated IBM i rooted in a
 * temporary directory, then reads the simulated libraries and save files to check the outcome.
 * Each test starts from the state setUp builds and writes a build file with the tasks in one
 * target. It then checks the library listing, the save-file contents or the manifest text the
 * tasks leave behind. The XML and TEXT property sets run the same tasks against the two package
 * formats.
 */
package com.ibm.teamp.deployment.toolkit.taskdefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.Qsys;
import com.ibm.as400.access.SaveFiles;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the deployment tasks in Ant on a simulated IBM i whose library PRODLIB
 * holds an older HELLO *PGM (CLLE), OTHER *PGM and CUSTMAST *FILE (PF-DTA, two
 * records), with packages of PKGLIB (HELLO, RPGLE, and CUSTSRC) mapped to PRODLIB:
 * pkg/xml (packageManifest.xml) and pkg/text (package.mf, version 3.0).
 */
class DeploymentTasksTest {

	/**
	 * Properties for the XML package format: the package root, the rollback directory, a complete
	 * package, the deploy timestamp that also names the rollback subfolder, and TMP as the library
	 * for intermediate save files.
	 */
	private static final String XML = "<property name='team.deploy.common.localPackageRoot.dir' value='${dir}/pkg/xml'/>"
			+ "<property name='team.deploy.common.rollback.dir' value='${dir}/rollback'/>"
			+ "<property name='team.deploy.common.isCompletePackage' value='true'/>"
			+ "<property name='team.deploy.common.newDeployTimeStamp' value='20261210'/>"
			+ "<property name='team.deploy.ibmi.intermediateSaveFileLibrary' value='TMP'/>";
	/**
	 * The same properties aimed at pkg/text, plus definition version 3.0, under which saving a
	 * rollback also writes rollbackLibs.mf.
	 */
	private static final String TEXT = XML.replace("pkg/xml", "pkg/text")
			+ "<property name='team.deploy.common.definitionVersion' value='3.0'/>";

	/**
	 * JUnit makes a fresh directory for each test, so files and simulated libraries do not carry
	 * over between tests.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws IOException {
		// Set first, so the libraries created under dir/ibmi below form the simulated system that
		// the save and listing calls read.
		System.setProperty("ibmi.root", dir.resolve("ibmi").toString());
		Path pkglib = dir.resolve("ibmi/QSYS.LIB/PKGLIB.LIB");
		Files.createDirectories(pkglib.resolve("CUSTSRC.FILE"));
		Files.writeString(pkglib.resolve("HELLO.PGM"), "new");
		// Object attributes are kept in a per-library .attributes file keyed by object name and
		// type. They become the ":attribute" suffix that prodlib() lists.
		Files.writeString(pkglib.resolve(".attributes"), "HELLO.PGM.attribute=RPGLE\nCUSTSRC.FILE.attribute=PF-SRC\n");
		for (String format : List.of("xml", "text")) {
			Files.createDirectories(dir.resolve("pkg/" + format));
			// Each package format gets its own save file of PKGLIB, taken from the library as it
			// stands at this point.
			SaveFiles.save(dir.resolve("pkg/" + format + "/PKGLIB.savf").toFile(), "PKGLIB", Qsys.objects("PKGLIB"));
		}
		Files.writeString(dir.resolve("pkg/xml/packageManifest.xml"), "<manifest><container name='PKGLIB' type='IBMiLibrary'>"
				+ "<resource name='HELLO' type='IBMiObject' ibmiType='*PGM' ibmiAttribute='RPGLE'/>"
				+ "<resource name='CUSTSRC' type='IBMiObject' ibmiType='*FILE' ibmiAttribute='PF-SRC'/></container></manifest>");
		Files.writeString(dir.resolve("pkg/xml/containerMapper.xml"), "<containerMapping><container source='PKGLIB' target='PRODLIB'/></containerMapping>");
		// package.mf names the save file and its two objects, package.mf.lst repeats the object
		// list that validateDeploy checks, and map.mf maps PKGLIB to PRODLIB as
		// containerMapper.xml does for the XML format.
		Files.writeString(dir.resolve("pkg/text/package.mf"), "Bundle-NumberOfOutputLibraries: 1\nSAVF-000-file: /QSYS.LIB/PKGTMP.LIB/PKGLIB.FILE\n"
				+ "  SAVF-000-command: API QSRSAVO\n    SAVF-000-object[00001]: PKGLIB/HELLO.*PGM\n    SAVF-000-object[00002]: PKGLIB/CUSTSRC.*FILE\n");
		Files.writeString(dir.resolve("pkg/text/package.mf.lst"), "PKGLIB/HELLO.*PGM\nPKGLIB/CUSTSRC.*FILE\n");
		Files.writeString(dir.resolve("pkg/text/map.mf"), "PKGLIB=PRODLIB\n");
		// PRODLIB before deployment: HELLO differs from the packaged one in content and attribute,
		// OTHER is not in the package, and CUSTMAST holds two data records for the MIGRATE test to
		// keep.
		Path prodlib = dir.resolve("ibmi/QSYS.LIB/PRODLIB.LIB");
		Files.createDirectories(prodlib.resolve("CUSTMAST.FILE"));
		Files.writeString(prodlib.resolve("CUSTMAST.FILE/CUSTMAST.MBR"), "rec1\nrec2\n");
		Files.writeString(prodlib.resolve("HELLO.PGM"), "old");
		Files.writeString(prodlib.resolve("OTHER.PGM"), "other");
		Files.writeString(prodlib.resolve(".attributes"), "HELLO.PGM.attribute=CLLE\nCUSTMAST.FILE.attribute=PF-DTA\n");
	}

	/**
	 * Writes a one-target build file that loads the task definitions from antlib.xml and declares
	 * the system named by default.system.id, then configures and runs it. Every single quote is
	 * turned into a double quote, so no attribute passed in may contain an apostrophe. dir is set
	 * before configureProject so ${dir} in the properties and attributes expands. A BuildException
	 * from any task reaches the caller.
	 */
	private Project run(String properties, String tasks) throws IOException {
		File buildFile = dir.resolve("build.xml").toFile();
		Files.writeString(buildFile.toPath(), ("<project default='run'>"
				+ "<taskdef resource='com/ibm/teamp/deployment/toolkit/taskdefs/antlib.xml'/>"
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
	 * Each object is listed as name and type plus ":" and the attribute when one is set. For
	 * example HELLO *PGM with RPGLE gives "HELLO*PGM:RPGLE", while OTHER has no attribute and
	 * gives "OTHER*PGM". Sorting makes comparisons independent of listing order.
	 */
	private List<String> prodlib() {
		List<String> objects = new ArrayList<String>();
		for (Qsys.QsysObject object : Qsys.objects("PRODLIB")) {
			objects.add(object.name + object.type + (object.attribute.isEmpty() ? "" : ":" + object.attribute));
		}
		objects.sort(null);
		return objects;
	}

	/**
	 * Each entry is library, name and type, joined as in "PRODLIB/HELLO*PGM". The order is kept as
	 * the save file gives it.
	 */
	private List<String> saved(String savf) throws IOException {
		List<String> objects = new ArrayList<String>();
		for (String[] object : SaveFiles.objects(dir.resolve(savf).toFile())) {
			objects.add(object[0] + "/" + object[1] + object[2]);
		}
		return objects;
	}

	private String read(String file) throws IOException {
		return Files.readString(dir.resolve(file));
	}

	@Test
	void saveRollbackSavesTheObjectsThePackageReplacesAndWritesTheManifests() throws Exception {
		// The package replaces HELLO and adds CUSTSRC, so only HELLO is saved, both in the
		// rollback root and in the timestamp subfolder. CUSTSRC is recorded for deletion on
		// rollback, and the delta manifest lists it as created in PRODLIB.
		run(XML, "<ibmiSaveRollback/>");
		assertEquals(List.of("PRODLIB/HELLO*PGM"), saved("rollback/PRODLIB.savf"));
		assertEquals(List.of("PRODLIB/HELLO*PGM"), saved("rollback/20261210/PRODLIB.savf"));
		String rollback = read("rollback/rollbackManifest.xml");
		assertTrue(rollback.matches("(?s).*<updatedContainer name=\"PRODLIB\"[^>]*>\\s*<resource[^>]*name=\"HELLO\".*"), rollback);
		assertTrue(rollback.matches("(?s).*<deletedContainer name=\"PRODLIB\"[^>]*>\\s*<resource[^>]*name=\"CUSTSRC\".*"), rollback);
		String delta = read("pkg/xml/deltaDeployed.xml");
		assertTrue(delta.matches("(?s).*<createdContainer name=\"PRODLIB\" type=\"IBMiLibrary\" changeType=\"UPDATE\">\\s*<resource[^>]*name=\"CUSTSRC\".*"), delta);
		// The intermediate save file in TMP must be gone once the task ends.
		assertFalse(Files.exists(dir.resolve("ibmi/QSYS.LIB/TMP.LIB/PRODLIB.FILE")));
	}

	@Test
	void saveRollbackOfVersion30KeepsThePackagedObjectsAndListsTheRollbackActions() throws Exception {
		run(TEXT, "<ibmiSaveRollback/>");
		assertEquals(List.of("PRODLIB/HELLO*PGM"), saved("rollback/PRODLIB.savf"));
		// The rollback actions are to restore PRODLIB from its save file and then delete the
		// object that the package adds.
		assertEquals("RST: PRODLIB\nDLTOBJ: PRODLIB/CUSTSRC.FILE\n", read("rollback/rollbackLibs.mf"));
	}

	@Test
	void restorePackageRestoresIntoTheMappedLibraryOfBothFormats() throws Exception {
		// CUSTSRC is added and HELLO takes the packaged content and attribute, while CUSTMAST and
		// OTHER stay as they were.
		run(XML, "<ibmiRestorePackage/>");
		assertEquals(List.of("CUSTMAST*FILE:PF-DTA", "CUSTSRC*FILE:PF-SRC", "HELLO*PGM:RPGLE", "OTHER*PGM"), prodlib());
		assertEquals("new", read("ibmi/QSYS.LIB/PRODLIB.LIB/HELLO.PGM"));
		assertFalse(Files.exists(dir.resolve("ibmi/QSYS.LIB/TMP.LIB/PKGLIB.FILE")));

		// Resets HELLO's content, so the run from the text package has to replace it again for the
		// next check to pass.
		Files.writeString(dir.resolve("ibmi/QSYS.LIB/PRODLIB.LIB/HELLO.PGM"), "old");
		run(TEXT, "<ibmiRestorePackage/>");
		assertEquals("new", read("ibmi/QSYS.LIB/PRODLIB.LIB/HELLO.PGM"));
		assertFalse(Files.exists(dir.resolve("ibmi/QSYS.LIB/TMP.LIB/PKGLIB.FILE")));
	}

	@Test
	void migrateKeepsTheDataOfPhysicalFilesInTheDefaultTemporaryLibrary() throws Exception {
		// A separate package with an empty CUSTMAST physical file. Rewriting .attributes leaves
		// only CUSTMAST's entry in PKGLIB, and the filter saves only CUSTMAST, so the restore
		// brings in nothing else.
		Path pkg = Files.createDirectories(dir.resolve("pkg/pf"));
		Path pkglib = dir.resolve("ibmi/QSYS.LIB/PKGLIB.LIB");
		Files.createDirectories(pkglib.resolve("CUSTMAST.FILE"));
		Files.writeString(pkglib.resolve("CUSTMAST.FILE/CUSTMAST.MBR"), "");
		Files.writeString(pkglib.resolve(".attributes"), "CUSTMAST.FILE.attribute=PF-DTA\n");
		SaveFiles.save(pkg.resolve("PKGLIB.savf").toFile(), "PKGLIB", Qsys.objects("PKGLIB").stream().filter(o -> o.name.equals("CUSTMAST")).toList());
		Files.writeString(pkg.resolve("packageManifest.xml"), "<manifest><container name='PKGLIB' type='IBMiLibrary'>"
				+ "<resource name='CUSTMAST' type='IBMiObject' ibmiType='*FILE' ibmiAttribute='PF-DTA'/></container></manifest>");
		Files.copy(dir.resolve("pkg/xml/containerMapper.xml"), pkg.resolve("containerMapper.xml"));
		// No intermediate library property is set here, so the task uses its default, and the
		// check below expects no save file left in QTEMP.
		run("<property name='team.deploy.ibmi.pfRestoreMethod' value='MIGRATE'/>", "<ibmiRestorePackage localPackageDir='${dir}/pkg/pf'/>");
		assertEquals("rec1\nrec2\n", read("ibmi/QSYS.LIB/PRODLIB.LIB/CUSTMAST.FILE/CUSTMAST.MBR"));
		// HELLO keeps CLLE because this package does not contain it.
		assertEquals(List.of("CUSTMAST*FILE:PF-DTA", "HELLO*PGM:CLLE", "OTHER*PGM"), prodlib());
		assertFalse(Files.exists(dir.resolve("ibmi/QSYS.LIB/QTEMP.LIB/PKGLIB.FILE")));
	}

	@Test
	void rollbackRestoreRestoresTheSavedObjectsAndDeletesTheAddedOnes() throws Exception {
		// After the restore, the rollback brings back HELLO's old content and attribute and
		// deletes CUSTSRC, leaving PRODLIB as setUp built it. The text format is then run the same
		// way in the same directory.
		run(XML, "<ibmiSaveRollback/><ibmiRestorePackage/><ibmiRollbackRestore/>");
		assertEquals(List.of("CUSTMAST*FILE:PF-DTA", "HELLO*PGM:CLLE", "OTHER*PGM"), prodlib());
		assertEquals("old", read("ibmi/QSYS.LIB/PRODLIB.LIB/HELLO.PGM"));

		run(TEXT, "<ibmiSaveRollback/><ibmiRestorePackage/><ibmiRollbackRestore/>");
		assertEquals(List.of("CUSTMAST*FILE:PF-DTA", "HELLO*PGM:CLLE", "OTHER*PGM"), prodlib());
	}

	@Test
	void rollbackRestoreWithoutManifestFails() throws Exception {
		// The rollback directory exists but is empty, so the failure comes only from the missing
		// manifest.
		Files.createDirectories(dir.resolve("rollback"));
		BuildException missing = assertThrows(BuildException.class, () -> run(XML, "<ibmiRollbackRestore/>"));
		assertTrue(missing.getMessage().contains("Rollback manifest " + dir.resolve("rollback/rollbackManifest.xml") + " not found."),
				missing.getMessage());
	}

	@Test
	void uninstallDeletesTheCreatedObjectsAndRestoresTheSavesOfEachDeployment() throws Exception {
		// Deploys first so deltaDeployed.xml exists, then copies it as the cumulative record of
		// application APP version 1 under the status root that the uninstall properties use.
		run(XML, "<ibmiSaveRollback/><ibmiRestorePackage/>");
		Files.createDirectories(dir.resolve("status/APP/1"));
		Files.copy(dir.resolve("pkg/xml/deltaDeployed.xml"), dir.resolve("status/APP/1/cumulativeDeployed.xml"));
		String properties = "<property name='team.deploy.common.localPackageRoot.dir' value='${dir}/status'/>"
				+ "<property name='team.deploy.common.applicationName' value='APP'/><property name='team.deploy.common.version' value='1'/>"
				+ "<property name='team.deploy.common.deployStatusFile' value='${dir}/status/deployStatus'/>"
				+ "<property name='team.deploy.common.rollback.dir' value='${dir}/rollback'/>";
		// without the deploy status file nothing is deleted
		List<String> deployed = prodlib();
		assertThrows(BuildException.class, () -> run(properties, "<ibmiUninstall intermediateSaveFileLibrary='TMP'/>"));
		assertEquals(deployed, prodlib());
		// The status file holds the same timestamp that the save run used, and with it the
		// uninstall deletes CUSTSRC and brings HELLO back to CLLE.
		Files.writeString(dir.resolve("status/deployStatus"), "20261210\n");
		run(properties, "<ibmiUninstall intermediateSaveFileLibrary='TMP'/>");
		assertEquals(List.of("CUSTMAST*FILE:PF-DTA", "HELLO*PGM:CLLE", "OTHER*PGM"), prodlib());
	}

	@Test
	void loadCopiesTheFilteredFilesOfThePackageToTheOtherSystem() throws Exception {
		Files.createDirectories(dir.resolve("remote"));
		// The filter keeps only *.savf files, so only the save file reaches remoteFolder. The pre
		// command is expected to leave a LOADED library on the simulated system.
		run("", "<ibmiLoad localFolder='${dir}/pkg/xml' remoteFolder='${dir}/remote' remoteHostname='OTHER' remoteUserid='U'"
				+ " remotePassword='P' push='true'><fileFilters filter='*.savf'/><pre command='CRTLIB LIB(LOADED)'/></ibmiLoad>");
		try (Stream<Path> files = Files.list(dir.resolve("remote"))) {
			assertEquals(List.of("PKGLIB.savf"), files.map(f -> f.getFileName().toString()).toList());
		}
		assertTrue(Qsys.libraryExists("LOADED"));
	}

	@Test
	void validateDeployFailsWhenPackagedObjectsAreMissing() throws Exception {
		// The first run passes because every object in package.mf.lst is found. After NOSUCH is
		// listed, the message names only that object, followed by a space.
		run("", "<validateDeploy systemref='SystemInstance' manifestFileDirectory='${dir}/pkg/text'/>");
		Files.writeString(dir.resolve("pkg/text/package.mf.lst"), "PKGLIB/HELLO.*PGM\nPKGLIB/NOSUCH.*PGM\n");
		BuildException missing = assertThrows(BuildException.class,
				() -> run("", "<validateDeploy systemref='SystemInstance' manifestFileDirectory='${dir}/pkg/text'/>"));
		assertEquals("Objects of the package are missing: PKGLIB/NOSUCH.*PGM ", missing.getMessage());
	}

	@Test
	void recordTasksAddTheirContributionsToTheBuildResult() throws Exception {
		// The path is resolved against the working directory. Files.walk gives each directory
		// before its contents, and copying a directory creates it empty, so the target folders
		// exist before the files in them are copied.
		Path sample = Path.of("../examples/repository");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, dir.resolve("repo").resolve(sample.relativize(file).toString()));
			}
		}
		String login = " repositoryAddress='${dir}/repo' userId='deployer' password='secret' buildResultUUID='_buildResult20000000000'";
		run(TEXT, "<recordDeployedObjects objectType='deployObject'" + login + "/><recordRolledBackObjects" + login + "/>"
				+ "<recordLoadedPackage" + login + "/>");
		List<String> types = new ArrayList<String>();
		for (File contribution : dir.resolve("repo/BuildResultContribution").toFile().listFiles()) {
			String text = Files.readString(contribution.toPath());
			// Keeps each contribution's typeId, the text after typeId= up to the line end, and
			// appends ":HELLO" when its label names the packaged HELLO program. List.remove then
			// drops only the first buildSnapshot entry.
			types.add(text.replaceAll("(?s).*typeId=([^\n]*).*", "$1") + (text.contains("label=PKGLIB/HELLO.*PGM") ? ":HELLO" : ""));
		}
		types.remove("buildSnapshot");
		types.sort(null);
		assertEquals(List.of("deployedObject", "deployedObject", "deployedObject:HELLO", "deployedObject:HELLO", "deploymentOverview",
				"loadOverview", "rollbackOverview"), types);
	}
}
