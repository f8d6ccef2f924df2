/*
 * Runs the promotion Ant tasks end to end against a folder laid out as IBM i libraries and a
 * file-based copy of the sample repository. setUp builds the DEVLIB and QALIB objects, the
 * temporary build map with its output, and a promotionInfo.xml whose timestamps match DEVLIB's
 * modified times. run() wraps the task XML in a generated build.xml and executes it. The tests
 * then read back library objects, build map and output files, and the labels of build result
 * contributions to check copy, promote (replace and MIGRATE), the changed-object failure,
 * finalize, and the deletion of temporary build maps.
 */
package com.ibm.teamp.ibmi.promotion.toolkit.taskdefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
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
 * Runs the promotion tasks in Ant on a simulated IBM i: DEVLIB holds HELLO *PGM
 * and CUSTMAST *FILE (PF-DTA, empty), built at T; QALIB an older HELLO and a
 * CUSTMAST holding two records. promotionInfo.xml promotes both from DEVLIB to
 * QALIB with the temporary build map _tbm0000000000000000000 of their QALIB outputs, in a copy of
 * the sample repository.
 */
class PromotionTasksTest {

	/**
	 * The modified time given to DEVLIB's objects and also written into the promotion info; when
	 * the two disagree, promotion fails.
	 */
	private static final long T = 1796000000000L;
	/**
	 * Login attributes shared by the tasks that reach the repository; Ant resolves ${dir} from the
	 * project property that run() sets.
	 */
	private static final String LOGIN = " repositoryAddress='${dir}/repo' userId='u' password='p'";
	private static final String PROMOTE = "<promoteIBMiObjects promotionInfoFile='${dir}/promotionInfo.xml' buildResultUUID='_buildResult20000000000'"
			+ LOGIN + "/>";

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws IOException {
		// Points the simulated system at the temp folder, so every QSYS.LIB path below lives under
		// ibmi.
		System.setProperty("ibmi.root", dir.resolve("ibmi").toString());
		// dev is the CUSTMAST.FILE directory itself; resolveSibling places HELLO.PGM and
		// .attributes beside it in DEVLIB.LIB.
		Path dev = Files.createDirectories(dir.resolve("ibmi/QSYS.LIB/DEVLIB.LIB/CUSTMAST.FILE"));
		Files.writeString(dev.resolve("CUSTMAST.MBR"), "");
		Files.writeString(dev.resolveSibling("HELLO.PGM"), "new");
		Files.writeString(dev.resolveSibling(".attributes"), "HELLO.PGM.attribute=RPGLE\nCUSTMAST.FILE.attribute=PF-DTA\n");
		// Both DEVLIB objects get time T, matching the timestamps that writePromotionInfo(T)
		// records.
		Files.setLastModifiedTime(dev, FileTime.fromMillis(T));
		Files.setLastModifiedTime(dev.resolveSibling("HELLO.PGM"), FileTime.fromMillis(T));
		Path qa = Files.createDirectories(dir.resolve("ibmi/QSYS.LIB/QALIB.LIB/CUSTMAST.FILE"));
		// QALIB's CUSTMAST holds two records while DEVLIB's member is empty, which tells replacing
		// the file apart from migrating its data.
		Files.writeString(qa.resolve("CUSTMAST.MBR"), "rec1\nrec2\n");
		Files.writeString(qa.resolveSibling("HELLO.PGM"), "old");
		Files.writeString(qa.resolveSibling(".attributes"), "HELLO.PGM.attribute=CLLE\nCUSTMAST.FILE.attribute=PF-DTA\n");
		// The path is relative to the working directory the tests run in.
		Path sample = Path.of("../examples/repository");
		try (Stream<Path> files = Files.walk(sample)) {
			// Files.walk yields the root first and each directory before its contents, and
			// Files.copy of a directory makes an empty one, so copying in walk order rebuilds the
			// tree; the root relativizes to "" and becomes repo itself.
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, dir.resolve("repo").resolve(sample.relativize(file).toString()));
			}
		}
		// createDirectories does not fail when the copied sample already has these folders.
		Files.createDirectories(dir.resolve("repo/BuildMap"));
		Files.createDirectories(dir.resolve("repo/OutputBuildFile"));
		// A build map flagged temporary=true for HELLO, pointing at the output written on the next
		// line.
		Files.writeString(dir.resolve("repo/BuildMap/_tbm0000000000000000000"), "buildFile=HELLO\ntemporary=true\noutputs=_out0000000000000000000\n");
		// The output starts at timestamp=1, so a promote that rewrites it to the promoted object's
		// modified time shows up.
		Files.writeString(dir.resolve("repo/OutputBuildFile/_out0000000000000000000"), "buildFile=HELLO\nbuildPath=QALIB\noutputType=*PGM\ntimestamp=1\n");
		writePromotionInfo(T);
	}

	/**
	 * Lists both objects with the same timestamp and names the temporary build map by its itemOid
	 * URI and its label.
	 */
	private void writePromotionInfo(long timestamp) throws IOException {
		Files.writeString(dir.resolve("promotionInfo.xml"), "<promotionInfo><resource source='DEVLIB' target='QALIB'>"
				+ "<file name='HELLO' type='*PGM' timestamp='" + timestamp + "'/><file name='CUSTMAST' type='*FILE' timestamp='" + timestamp
				+ "'/></resource><temporaryBuildMap uri='itemOid/BuildMap/_tbm0000000000000000000' label='QALIB(HELLO)'/></promotionInfo>");
	}

	/**
	 * Single quotes become double quotes across the whole build file, caller text included, so
	 * callers write their XML with single quotes. The defaults come after the caller's properties
	 * because an Ant property keeps its first value, which lets a caller override
	 * default.system.id.
	 */
	private Project run(String properties, String tasks) throws IOException {
		File buildFile = dir.resolve("build.xml").toFile();
		Files.writeString(buildFile.toPath(), ("<project default='run'>"
				+ "<taskdef resource='com/ibm/teamp/ibmi/promotion/toolkit/taskdefs/antlib.xml'/>"
				+ "<typedef name='system' classname='com.ibm.iant.types.AS400Type'/>"
				+ properties + "<property name='default.system.id' value='SystemInstance'/><system id='SystemInstance'/>"
				+ "<property name='repositoryAddress' value='${dir}/repo'/>"
				+ "<target name='run'>" + tasks + "</target></project>").replace('\'', '"'));
		Project project = new Project();
		// Set before the build file is configured, so ${dir} resolves in it.
		project.setProperty("dir", dir.toString());
		project.init();
		ProjectHelper.configureProject(project, buildFile);
		// A failing task comes out of executeTarget as a BuildException, which the failure tests
		// catch.
		project.executeTarget("run");
		return project;
	}

	private String read(String file) throws IOException {
		return Files.readString(dir.resolve(file));
	}

	private List<String> contributions() throws IOException {
		List<String> labels = new ArrayList<String>();
		for (File contribution : dir.resolve("repo/BuildResultContribution").toFile().listFiles()) {
			// The greedy (?s) pattern keeps the text after the last label= up to the end of its
			// line; a file with no label= is kept whole.
			labels.add(Files.readString(contribution.toPath()).replaceAll("(?s).*label=([^\n]*).*", "$1"));
		}
		// Sorted in natural order, so the expected lists are alphabetical rather than in publish
		// order.
		labels.sort(null);
		return labels;
	}

	@Test
	void copyCopiesTheListedObjectsThatExistToTheMappedLibrariesOnTheNamedSystem() throws Exception {
		// NOSUCH does not exist in DEVLIB, and the copy must still succeed for the other two
		// objects.
		Files.writeString(dir.resolve("objects.lst"), "DEVLIB/HELLO.*PGM\nDEVLIB/CUSTMAST.*FILE\nDEVLIB/NOSUCH.*PGM\n");
		Files.writeString(dir.resolve("map.properties"), "DEVLIB=TESTLIB\n");
		// Gives DEVLIB's member a record so that DATA(*YES) shows in the copy.
		Files.writeString(dir.resolve("ibmi/QSYS.LIB/DEVLIB.LIB/CUSTMAST.FILE/CUSTMAST.MBR"), "rec\n");
		// The default system id is NONE, so the copy can only reach a system through
		// systemRef='OTHER'.
		run("<property name='default.system.id' value='NONE'/><system id='OTHER'/>",
				"<copyIBMiObjects systemRef='OTHER' manifestFileDirectory='${dir}/objects.lst' libraryMappingPropertiesFile='${dir}/map.properties'"
				+ " otherCopyOptions='DATA(*YES)'/>");
		assertEquals("new", read("ibmi/QSYS.LIB/TESTLIB.LIB/HELLO.PGM"));
		assertEquals("rec\n", read("ibmi/QSYS.LIB/TESTLIB.LIB/CUSTMAST.FILE/CUSTMAST.MBR"));

		// The mapping now lacks DEVLIB, so the copy fails on the first listed object with the
		// message checked below.
		Files.writeString(dir.resolve("map.properties"), "OTHERLIB=TESTLIB\n");
		BuildException unmapped = assertThrows(BuildException.class, () -> run("",
				"<copyIBMiObjects manifestFileDirectory='${dir}/objects.lst' libraryMappingPropertiesFile='${dir}/map.properties'/>"));
		assertTrue(unmapped.getMessage().startsWith("The user did not specify where to copy this object DEVLIB/"), unmapped.getMessage());
	}

	@Test
	void promoteReplacesTheTargetObjectsUpdatesTheBuildMapsAndRepublishesThePromotionInfo() throws Exception {
		run("", PROMOTE);
		assertEquals("new", read("ibmi/QSYS.LIB/QALIB.LIB/HELLO.PGM"));
		// QALIB's two records are gone: without a restore method property the file is replaced by
		// DEVLIB's empty one.
		assertEquals("", read("ibmi/QSYS.LIB/QALIB.LIB/CUSTMAST.FILE/CUSTMAST.MBR"));
		// The promoted object's modified time must appear both in the output build file and in the
		// republished promotion info, which now uses double quotes.
		long promoted = new File(dir.resolve("ibmi/QSYS.LIB/QALIB.LIB/HELLO.PGM").toString()).lastModified();
		assertTrue(read("repo/OutputBuildFile/_out0000000000000000000").contains("timestamp=" + promoted), read("repo/OutputBuildFile/_out0000000000000000000"));
		assertTrue(read("promotionInfo.xml").contains("<file name=\"HELLO\" type=\"*PGM\" timestamp=\"" + promoted + "\"/>"), read("promotionInfo.xml"));
		assertEquals(List.of("Promotion information", "Snapshot ibmi.build 1", "promotionInfo.xml"), contributions());
	}

	@Test
	void promoteWithMigrateKeepsTheRecordsOfPopulatedPhysicalFiles() throws Exception {
		// With MIGRATE the file's records survive, and the listing shows that nothing else is left
		// behind in QALIB.
		run("<property name='team.promotion.ibmi.pfRestoreMethod' value='MIGRATE'/>", PROMOTE);
		assertEquals("rec1\nrec2\n", read("ibmi/QSYS.LIB/QALIB.LIB/CUSTMAST.FILE/CUSTMAST.MBR"));
		try (Stream<Path> objects = Files.list(dir.resolve("ibmi/QSYS.LIB/QALIB.LIB"))) {
			assertEquals(List.of(".attributes", "CUSTMAST.FILE", "HELLO.PGM"), objects.map(p -> p.getFileName().toString()).sorted().toList());
		}
	}

	@Test
	void promoteOfAChangedObjectFailsAndDeletesTheTemporaryBuildMaps() throws Exception {
		// The recorded timestamps are 60000 ms earlier than DEVLIB's modified time T, so HELLO
		// counts as changed since it was built.
		writePromotionInfo(T - 60000);
		BuildException changed = assertThrows(BuildException.class, () -> run("", PROMOTE));
		assertTrue(changed.getMessage().contains("The object DEVLIB/HELLO OBJTYPE(*PGM) has changed since it was built"), changed.getMessage());
		// The failure leaves QALIB's HELLO as it was and removes both the temporary build map and
		// its output.
		assertEquals("old", read("ibmi/QSYS.LIB/QALIB.LIB/HELLO.PGM"));
		assertFalse(Files.exists(dir.resolve("repo/BuildMap/_tbm0000000000000000000")));
		assertFalse(Files.exists(dir.resolve("repo/OutputBuildFile/_out0000000000000000000")));
	}

	@Test
	void finalizeMakesTheBuildMapsFinalWritesTheReportAndPublishesItsLinks() throws Exception {
		// The assertions follow run directly, so finalize must have finished by the time the
		// target returns.
		run("<property name='team.enterprise.promotionInfo' value='${dir}/promotionInfo.xml'/>"
				+ "<property name='team.enterprise.promotion.finalizePromotedBuildMaps.doNotCreateNewThread' value='true'/>",
				"<finalizePromotedBuildMaps buildResultUUID='_buildResult20000000000'" + LOGIN + "/>");
		// Finalizing removes the temporary flag from the build map.
		assertFalse(read("repo/BuildMap/_tbm0000000000000000000").contains("temporary"));
		String report = read("promotionReport.xml");
		assertTrue(report.contains("bf:buildFile=\"HELLO\"\n\tbf:buildPath=\"QALIB\""), report);
		assertTrue(report.contains("bf:buildMap=\"itemOid/BuildMap/_tbm0000000000000000000\"\n\tbf:versionId=\"1\""), report);
		assertEquals(List.of("Build map of QALIB(HELLO)", "Promotion report", "Snapshot ibmi.build 1", "promotionReport.xml"), contributions());
	}

	@Test
	void deleteTemporaryBuildMapsAsksForTheStatusOfItsRequest() throws Exception {
		// A second build map without temporary=true, which the promotion info also lists as a
		// temporary build map.
		Files.writeString(dir.resolve("repo/BuildMap/_fin0000000000000000000"), "buildFile=CUSTMAST\n");
		Files.writeString(dir.resolve("promotionInfo.xml"), read("promotionInfo.xml").replace("</promotionInfo>",
				"<temporaryBuildMap uri='itemOid/BuildMap/_fin0000000000000000000' label='QALIB(CUSTMAST)'/></promotionInfo>"));
		run("", "<deleteTemporaryBuildMaps promotionInfoFile='${dir}/promotionInfo.xml'" + LOGIN + "/>");
		// Only the map flagged temporary is deleted.
		assertFalse(Files.exists(dir.resolve("repo/BuildMap/_tbm0000000000000000000")));
		assertTrue(Files.exists(dir.resolve("repo/BuildMap/_fin0000000000000000000")));
	}
}
