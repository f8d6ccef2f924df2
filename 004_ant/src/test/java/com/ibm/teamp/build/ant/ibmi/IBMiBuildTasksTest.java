/*
 * Runs the IBM i build tasks through real Ant builds against a simulated IBM i stored under a
 * temporary folder. newSystem points the ibmi.root property at that folder, clears the shared
 * system and build timer state, and writes source members as .MBR files under QSYS.LIB paths. run
 * wraps the given task XML in one target with the connection, executes it and collects the verbose
 * log into log. Tests then check created object files, project properties, library lists and log
 * lines.
 */
package com.ibm.teamp.build.ant.ibmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.teamp.build.ant.ibmi.internal.TaskUtils;
import com.ibm.teamp.build.ant.ibmi.tasks.TranslationTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the IBM i build tasks in Ant on a simulated IBM i under a temporary folder.
 */
class IBMiBuildTasksTest {

	/**
	 * run places this ahead of every target, so each build declares the same connection; the
	 * checks for system name IBMI1 and user BUILDER depend on it.
	 */
	private static final String CONNECTION = "<property name='default.system.id' value='SystemInstance'/>"
			+ "<connection id='SystemInstance' systemname='IBMI1' userid='BUILDER' userpassword='secret'/>";
	/**
	 * Ampersands are escaped as &amp; because this is XML, and the apostrophes inside TEXT use
	 * &apos; so that run's quote replacement leaves them alone. The test expects &X to expand to
	 * nothing and &CPY to PROTOS, giving TEXT(' PROTOS'). The Absent translation has only an
	 * *ABSENT process, which builds a module.
	 */
	private static final String TRANSLATORS = "<translation id='Compile' loadlibrary='SRC' outputlibrary='OBJ' searchpath='INC'>"
			+ "<process state='*ABSENT' inherits='true'/>"
			+ "<process state='*OUTOFDATE'><command commandstring='CRTBNDRPG PGM(&amp;OBJLIB/&amp;N) SRCFILE(&amp;L/&amp;F) TEXT(&apos;&amp;X &amp;CPY&apos;)'/></process>"
			+ "</translation>"
			+ "<translation id='Absent' loadlibrary='SRC' outputlibrary='OBJ'>"
			+ "<process state='*ABSENT'><command commandstring='CRTRPGMOD MODULE(&amp;OBJLIB/&amp;N) SRCFILE(&amp;L/&amp;F)'/></process>"
			+ "</translation>";
	/**
	 * HELLO is iterated, PROTOS is aggregated into &CPY through the COPIES input, and INC/UTILS is
	 * a dependency whose timestamp can make HELLO out of date. Compile reports its return code
	 * into the rc.compile property.
	 */
	private static final String LANGUAGE_DEFINITION = "<languageDefinition id='RPGLE' loadlibrary='SRC' outputlibrary='OBJ'>"
			+ "<inputs><input type='*ITERATE' id='SRC'><include><members library='&amp;SRCLIB' file='QRPGLESRC' name='HELLO'/></include></input>"
			+ "<input type='*AGGREGATE' id='COPIES'><include><members library='&amp;SRCLIB' file='QRPGLESRC' name='PROTOS'/></include></input>"
			+ "<input type='*DEPENDENCY' id='DEP'><include><members library='INC' file='QRPGLESRC' name='UTILS'/></include></input></inputs>"
			+ "<output library='&amp;OBJLIB' name='&amp;N' type='*PGM' attribute='RPGLE'/>"
			+ "<taskrefs><taskref taskid='Compile'><variables>"
			+ "<variable name='&amp;RTCReturnCodeForTranslator' value='rc.compile'/>"
			+ "<variable name='&amp;CPY' type='*INPUT' value='COPIES' format='*NAME'/></variables></taskref>"
			+ "<taskref taskid='Absent'/></taskrefs></languageDefinition>";

	/**
	 * JUnit creates a fresh folder for each test, so members and objects never carry over between
	 * tests.
	 */
	@TempDir
	Path dir;
	/**
	 * The checks on library lists after run rely on the factory returning the same instance the
	 * tasks changed.
	 */
	private AS400 system;
	/**
	 * Replaced on each run, so a log assertion only sees the most recent build.
	 */
	private StringBuilder log;

	@BeforeEach
	void newSystem() throws IOException {
		// Must be set before the factory call so the simulated system roots in this test's folder.
		System.setProperty("ibmi.root", dir.resolve("ibmi").toString());
		system = AS400Factory.getInstance().getAS400();
		// The system instance and the build timers outlive a single test, so both are reset here
		// before any build runs.
		system.resetAllServices();
		TranslationTask.resetBuildTimers();
		// An EMPTY member is written for each library so that its QRPGLESRC file folder exists
		// even when no real source is placed there.
		for (String library : new String[] { "SRC", "OBJ", "INC" }) {
			member(library, "QRPGLESRC", "EMPTY", "");
		}
		member("SRC", "QRPGLESRC", "HELLO", "     C                   EVAL      *INLR = *ON\n");
		member("SRC", "QRPGLESRC", "PROTOS", "     D hello           PR\n");
		member("INC", "QRPGLESRC", "UTILS", "     D utils           PR\n");
	}

	/**
	 * Maps a member to a file, e.g. SRC, QRPGLESRC, HELLO gives
	 * ibmi/QSYS.LIB/SRC.LIB/QRPGLESRC.FILE/HELLO.MBR. It returns the File so tests can set its
	 * timestamp.
	 */
	private File member(String library, String file, String member, String text) throws IOException {
		Path path = dir.resolve("ibmi/QSYS.LIB/" + library + ".LIB/" + file + ".FILE/" + member + ".MBR");
		Files.createDirectories(path.getParent());
		Files.writeString(path, text);
		return path.toFile();
	}

	/**
	 * The name carries the type suffix, e.g. HELLO.PGM or HELLO.MODULE.
	 */
	private File object(String library, String name) {
		return dir.resolve("ibmi/QSYS.LIB/" + library + ".LIB/" + name).toFile();
	}

	private Project run(String tasks) throws IOException {
		File buildFile = dir.resolve("build.xml").toFile();
		// Single quotes in the task XML become double quotes, so the test strings stay readable.
		Files.writeString(buildFile.toPath(), "<project default='run'>"
				+ "<taskdef resource='com/ibm/teamp/build/ant/ibmi/antlib.xml'/>" + CONNECTION
				+ "<target name='run'>" + tasks.replace('\'', '"') + "</target></project>");
		Project project = new Project();
		log = new StringBuilder();
		// Messages are appended to log instead of being printed to a stream.
		DefaultLogger logger = new DefaultLogger() {
			@Override
			protected void printMessage(String message, java.io.PrintStream stream, int priority) {
				log.append(message).append('\n');
			}
		};
		// The verbose level lets messages up to MSG_VERBOSE reach the log.
		logger.setMessageOutputLevel(Project.MSG_VERBOSE);
		project.addBuildListener(logger);
		project.init();
		ProjectHelper.configureProject(project, buildFile);
		// A failing task surfaces here as a BuildException, which the tests catch with
		// assertThrows.
		project.executeTarget("run");
		return project;
	}

	@Test
	void connectionSetsTheLibraryListFromLoadLibraryOutputLibraryAndSearchPath() throws Exception {
		// The expected lists show OBJ only in the full list, ahead of SRC, while SRC, the search
		// path INC QGPL and QTEMP form the user part.
		run("<translation loadlibrary='SRC' outputlibrary='OBJ' searchpath='INC QGPL'/>");
		assertEquals("SRC INC QGPL QTEMP ", TaskUtils.getUserLibraryList(system));
		assertEquals("QSYS QSYS2 QHLPSYS QUSRSYS OBJ SRC INC QGPL QTEMP ", TaskUtils.getLibraryList(system));
		assertEquals("IBMI1", system.getSystemName());
		assertEquals("BUILDER", system.getUserId());
	}

	@Test
	void commandFailsTheBuildOnlyWithFailOnError() throws Exception {
		// The second CRTLIB fails with CPF2111, but without failonerror that failure is only
		// logged.
		run("<command commandstring='CRTLIB LIB(NEWLIB)'/><command commandstring='CRTLIB LIB(NEWLIB)'/>");
		assertTrue(log.toString().contains("CPF2111: Library NEWLIB already exists."), log.toString());
		BuildException failure = assertThrows(BuildException.class,
				() -> run("<command failonerror='true' commandstring='CRTLIB LIB(NEWLIB)'/>"));
		assertEquals("Failed to run command: CRTLIB LIB(NEWLIB)", failure.getMessage());
	}

	@Test
	void languageDefinitionCompilesTagsAndSetsTheReturnCode() throws Exception {
		Project project = run(TRANSLATORS + LANGUAGE_DEFINITION);
		assertTrue(object("OBJ", "HELLO.PGM").isFile(), log.toString());
		assertEquals("0", project.getProperty("rc.compile"));
		assertTrue(log.toString().contains("CRTBNDRPG PGM(OBJ/HELLO) SRCFILE(SRC/QRPGLESRC) TEXT(' PROTOS')"), log.toString());
		// The object's user-defined attribute is expected to be a 10-character tag.
		String tag = new ObjectDescription(system, "OBJ", "HELLO", "PGM").getValueAsString(ObjectDescription.USER_DEFINED_ATTRIBUTE);
		assertEquals(10, tag.length(), log.toString());
		// the *ABSENT-only translator does not run once the program exists
		assertFalse(object("OBJ", "HELLO.MODULE").exists());
	}

	@Test
	void translatorsRunOnlyWhenTheOutputIsAbsentOrOutOfDate() throws Exception {
		run(TRANSLATORS + LANGUAGE_DEFINITION);
		// This keeps the first build's timestamp so the second run can prove nothing was rebuilt.
		long built = object("OBJ", "HELLO.PGM").lastModified();
		run(TRANSLATORS + LANGUAGE_DEFINITION);
		assertEquals(built, object("OBJ", "HELLO.PGM").lastModified());
		assertTrue(log.toString().contains("The output object is up to date; nothing is built."), log.toString());

		// Making UTILS 5000 ms newer than the program makes the output out of date through the
		// *DEPENDENCY input alone.
		member("INC", "QRPGLESRC", "UTILS", "     D utils           PR\n").setLastModified(built + 5000);
		run(TRANSLATORS + LANGUAGE_DEFINITION);
		assertTrue(log.toString().contains("The output object is out of date; it is built."), log.toString());
	}

	@Test
	void missingMemberAndFailingCommandAreReported() throws Exception {
		// With NOSUCH nothing resolves, so no translator runs and rc.compile is never set.
		Project project = run(TRANSLATORS + LANGUAGE_DEFINITION.replace("name='HELLO'", "name='NOSUCH'"));
		assertTrue(log.toString().contains("The *ITERATE input resolved to no source; nothing is built."), log.toString());
		assertNull(project.getProperty("rc.compile"));

		// PROTOS is deleted and named by SRCMBR, so the compile fails with CPF9815 and rc.compile
		// becomes 40.
		Files.delete(dir.resolve("ibmi/QSYS.LIB/SRC.LIB/QRPGLESRC.FILE/PROTOS.MBR"));
		String failing = TRANSLATORS.replace("SRCFILE(&amp;L/&amp;F) TEXT", "SRCFILE(&amp;L/&amp;F) SRCMBR(PROTOS) TEXT");
		project = run(failing + LANGUAGE_DEFINITION);
		assertEquals("40", project.getProperty("rc.compile"));
		assertTrue(log.toString().contains("CPF9815: Member PROTOS file QRPGLESRC in library SRC not found."), log.toString());
		// The same failure with failonerror on the translation aborts the build.
		assertThrows(BuildException.class, () -> run(failing.replace("id='Compile'", "id='Compile' failonerror='true'") + LANGUAGE_DEFINITION));
	}

	@Test
	void timestampConditionComparesTheTargetWithEachSource() throws Exception {
		run(TRANSLATORS + LANGUAGE_DEFINITION);
		String compare = "<condition property='uptodate'><compareIBMiTimestamp>"
				+ "<itarget><iobjectset library='OBJ'><iobjectpatternset><include name='HELLO' type='*PGM'/></iobjectpatternset></iobjectset></itarget>"
				+ "<isource><imemberset library='SRC' filename='QRPGLESRC'/></isource></compareIBMiTimestamp></condition>";
		// The property is set only while HELLO.PGM is not older than any member; a source 5000 ms
		// newer leaves it unset.
		assertEquals("true", run(compare).getProperty("uptodate"));
		member("SRC", "QRPGLESRC", "HELLO", "changed").setLastModified(object("OBJ", "HELLO.PGM").lastModified() + 5000);
		assertNull(run(compare).getProperty("uptodate"));
	}
}
