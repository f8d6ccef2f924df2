/*
 * Writes each scenario as an Ant build file with one target that holds the tasks under test, runs
 * it against a fresh copy of the sample repository, and then checks the files, project properties
 * and build result contributions that the tasks leave behind. copyRepository runs before every
 * test, so contributions written by one test never reach the next. run() builds and executes the
 * project, and contributions() reopens the copied repository to read what was published on
 * RESULT_2. Task failures come out of executeTarget as BuildException, and several tests catch it
 * to check the message.
 */
package com.ibm.team.build.ant.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.team.repository.common.UUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the build toolkit tasks in Ant against a copy of the sample repository
 * (examples/repository): a stream with two components, a build workspace that
 * has the first change set of one of them, and build 1 with its snapshot.
 */
class TeamBuildTasksTest {

	/**
	 * The build result that the publishing tasks are pointed at and whose contributions
	 * contributions() reads back.
	 */
	private static final String RESULT_2 = "_buildResult20000000000";
	/**
	 * Login attributes shared by the tasks. Ant resolves ${repo} from the property that run() sets
	 * to the copied repository's path.
	 */
	private static final String LOGIN = "repositoryAddress='${repo}' userId='builder' password='secret'";
	/**
	 * Selects the build workspace by name, for the accept, fetch, last-modified and login tests.
	 */
	private static final String WORKSPACE = "workspaceName='IBM i Build Workspace'";

	/**
	 * JUnit gives each test a new directory, which holds the repository copy, build.xml and every
	 * file the tasks write.
	 */
	@TempDir
	Path dir;
	private File repo;

	@BeforeEach
	void copyRepository() throws IOException {
		// This path resolves against the working directory, so the tests find the sample only when
		// run from a module folder next to examples.
		Path sample = Path.of("../examples/repository");
		repo = dir.resolve("repo").toFile();
		// Files.walk returns the root first and each directory before its contents. Files.copy of
		// a directory creates an empty one, so every folder exists before its files are copied in.
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Relativizing the root against itself gives an empty path, so the root maps onto
				// repo itself.
				Files.copy(file, repo.toPath().resolve(sample.relativize(file).toString()));
			}
		}
	}

	/**
	 * Runs the given task elements as the body of the target "run" and returns the project, so a
	 * test can read the properties the tasks set.
	 */
	private Project run(String tasks) throws IOException {
		File buildFile = dir.resolve("build.xml").toFile();
		// The taskdef loads every task name from the antlib resource on the test classpath. Single
		// quotes in the task text become double quotes, so the tests can write attributes without
		// escaping.
		Files.writeString(buildFile.toPath(), "<project default='run'>"
				+ "<taskdef resource='com/ibm/team/build/ant/task/antlib.xml'/>"
				+ "<target name='run'>" + tasks.replace('\'', '"') + "</target></project>");
		Project project = new Project();
		// Both properties are set before configureProject, so ${repo} and ${dir} in the build file
		// resolve when the tasks are configured.
		project.setProperty("repo", repo.getPath());
		project.setProperty("dir", dir.toString());
		project.init();
		ProjectHelper.configureProject(project, buildFile);
		// Any BuildException thrown by a task comes out of here to the calling test.
		project.executeTarget("run");
		return project;
	}

	/**
	 * Opens a new FileTeamRepository on the copy for each call, so it sees what the tasks wrote to
	 * disk. The type filters by contribution type id, for example "buildSnapshot".
	 */
	private IBuildResultContribution[] contributions(String type) throws Exception {
		FileTeamRepository repository = new FileTeamRepository(repo.getPath());
		// Builds the handle from RESULT_2 the same way AbstractPublisherTask.getBuildResultHandle
		// builds it from buildResultUUID.
		IBuildResultHandle result = (IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(RESULT_2), null);
		return ClientFactory.getTeamBuildClient(repository).getBuildResultContributions(result, type, null);
	}

	/**
	 * Reads a .properties file that a task wrote, so the test can compare single keys and the
	 * entry count.
	 */
	private static Properties load(Path file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file.toFile())) {
			properties.load(in);
		}
		return properties;
	}

	@Test
	void acceptBringsTheStreamsChangeSetsAndSnapshotsThem() throws Exception {
		Project project = run("<teamAccept " + LOGIN + " " + WORKSPACE + " snapshotName='build 2' buildResultUUID='" + RESULT_2
				+ "' changeSetFile='${dir}/changeSets.xml' changesAcceptedProperty='accepted' snapshotUUIDProperty='snapshot'/>");
		// Three change sets are accepted. Change sets 2 and 4 appear in the change set file, and
		// change set 1 does not, because the build workspace already held it.
		assertEquals("3", project.getProperty("accepted"));
		String changeSets = Files.readString(dir.resolve("changeSets.xml"));
		assertTrue(changeSets.contains("_changeSet2000000000000") && changeSets.contains("_changeSet4000000000000"), changeSets);
		assertFalse(changeSets.contains("_changeSet1000000000000"), changeSets);
		// Exactly one snapshot contribution is recorded, and its item id is the UUID that the task
		// wrote to snapshotUUIDProperty.
		IBuildResultContribution[] snapshots = contributions("buildSnapshot");
		assertEquals(1, snapshots.length);
		assertEquals(project.getProperty("snapshot"), snapshots[0].getExtendedContribution().getItemId().getUuidValue());

		// a build result takes one snapshot only
		BuildException again = assertThrows(BuildException.class, () -> run("<teamAccept " + LOGIN + " " + WORKSPACE
				+ " snapshotName='build 2' buildResultUUID='" + RESULT_2 + "'/>"));
		// Accepting again into the same build result fails, because the result already holds the
		// snapshot from the first run.
		assertTrue(again.getMessage().contains("already has a snapshot"), again.getMessage());
	}

	@Test
	void fetchLoadsTheWorkspaceAndRecordsItOnTheBuildResult() throws Exception {
		// This fetch selects the workspace by UUID instead of by name.
		run("<teamFetch " + LOGIN + " workspaceUUID='_workspaceBuild00000000' destination='${dir}/load' buildResultUUID='" + RESULT_2 + "'/>");
		assertTrue(Files.readString(dir.resolve("load/HelloProject/QRPGLESRC/HELLO.RPGLE")).contains("/COPY QRPGLESRC,PROTOS"));
		// IncludeProject is not loaded, so the fetch writes only what the build workspace holds.
		assertFalse(Files.exists(dir.resolve("load/IncludeProject")));
		IBuildResultContribution[] workspaces = contributions("buildWorkspace");
		assertEquals(1, workspaces.length);
		// The workspace contribution is labelled with the workspace's name, even though the task
		// was given only its UUID.
		assertEquals("IBM i Build Workspace", workspaces[0].getLabel());
	}

	@Test
	void lastModifiedWritesEachLoadedFilesTimeInGmt() throws Exception {
		// The accept runs first, so the fetched tree and the times reflect the workspace after the
		// new change sets arrive.
		run("<teamAccept " + LOGIN + " " + WORKSPACE + " snapshotName='build 2'/>"
				+ "<teamFetch " + LOGIN + " " + WORKSPACE + " destination='${dir}/load'/>"
				+ "<teamLastModified " + LOGIN + " " + WORKSPACE + " sourceDirectory='${dir}/load/HelloProject'"
				+ " outputPropertiesFile='${dir}/times.properties' rawOutputPropertiesFile='${dir}/raw.properties'/>");
		Properties times = load(dir.resolve("times.properties"));
		// Keys are paths relative to sourceDirectory, and values are twelve-digit stamps that run
		// from the year down to the minute.
		assertEquals("202412101000", times.getProperty("QRPGLESRC/HELLO.RPGLE"));
		assertEquals("202412101100", times.getProperty("QDDSSRC/CUSTMAST.PF"));
		// Only the two files under HelloProject are listed.
		assertEquals(2, times.size());
		Properties raw = load(dir.resolve("raw.properties"));
		// The raw output holds one entry, keyed by an item UUID rather than by a path.
		assertNotNull(raw.getProperty("_folderSources000000000"), raw.toString());
		assertEquals(1, raw.size());
	}

	@Test
	void changeLogListsTheChangeSetsSinceThePreviousBuild() throws Exception {
		// The first change log is given only the build result, so the task finds the previous
		// snapshot itself. The second names both snapshots and asks for file changes.
		run("<teamAccept " + LOGIN + " " + WORKSPACE + " snapshotName='build 2' buildResultUUID='" + RESULT_2 + "'/>"
				+ "<generateChangeLog " + LOGIN + " currentBuildResultUUID='" + RESULT_2 + "' changeLogFile='${dir}/implicit.txt'/>"
				+ "<generateChangeLog " + LOGIN + " currentSnapshotName='build 2' beforeSnapshotName='ibmi.build 1'"
				+ " changeLogFile='${dir}/named.txt' showFileChanges='true'/>");
		String implicit = Files.readString(dir.resolve("implicit.txt"));
		// The implicit before-snapshot turns out to be "ibmi.build 1", the snapshot of build 1.
		assertTrue(implicit.contains("from snapshot \"ibmi.build 1\" to snapshot \"build 2\""), implicit);
		assertTrue(implicit.contains("Read the customer file") && implicit.contains("Add the prototypes"), implicit);
		// The change set already in build 1 is left out, and the text has no "changed " lines
		// because showFileChanges was not set.
		assertFalse(implicit.contains("Add the HELLO program"), implicit);
		assertFalse(implicit.contains("changed "), implicit);
		// With showFileChanges, each changed file is listed with its path from the project folder.
		assertTrue(Files.readString(dir.resolve("named.txt")).contains("changed HelloProject/QDDSSRC/CUSTMAST.PF"));
	}

	@Test
	void changeLogAttributesAreChecked() {
		// Naming the current snapshot twice, by name and through a build result, is rejected
		// before any lookup.
		BuildException twoCurrent = assertThrows(BuildException.class, () -> run("<generateChangeLog " + LOGIN
				+ " currentSnapshotName='a' currentBuildResultUUID='" + RESULT_2 + "' changeLogFile='${dir}/log.txt'/>"));
		assertEquals("Only one of the attributes \"currentSnapshotUUID\", \"currentSnapshotName\" and \"currentBuildResultUUID\" may be specified.",
				twoCurrent.getMessage());
		BuildException unknown = assertThrows(BuildException.class, () -> run("<generateChangeLog " + LOGIN
				+ " currentSnapshotName='nothing' beforeSnapshotName='ibmi.build 1' changeLogFile='${dir}/log.txt'/>"));
		// The message may start with other text, so the test checks only its end, which names the
		// attribute that failed.
		assertTrue(unknown.getMessage().endsWith("No snapshot is named \"nothing\" (attribute \"currentSnapshotName\")."), unknown.getMessage());
	}

	@Test
	void loginTakesAPasswordFileOrARepositoriesFile() throws Exception {
		// The file ends with a newline, so the first fetch logs in only if that newline is not
		// taken as part of the password.
		Files.writeString(dir.resolve("password"), "secret\n");
		// Properties.load reads a backslash as an escape, so backslashes in a Windows path are
		// doubled to keep the separators.
		Files.writeString(dir.resolve("repositories.properties"), "repository.1.address=" + repo.getPath().replace("\\", "\\\\")
				+ "\nrepository.1.userId=builder\nrepository.1.password=secret\n");
		run("<teamFetch repositoryAddress='${repo}' userId='builder' passwordFile='${dir}/password' " + WORKSPACE + " destination='${dir}/a'/>"
				+ "<teamFetch repositoryAddress='${repo}' repositoriesFile='${dir}/repositories.properties' " + WORKSPACE + " destination='${dir}/b'/>");
		assertTrue(Files.exists(dir.resolve("a/HelloProject/QRPGLESRC/HELLO.RPGLE")));
		assertTrue(Files.exists(dir.resolve("b/HelloProject/QRPGLESRC/HELLO.RPGLE")));
	}

	@Test
	void commonAttributesAndLoginFailuresAreReported() throws Exception {
		Files.writeString(dir.resolve("password"), "secret");
		// Giving password and passwordFile together is rejected, whatever the file contains.
		BuildException both = assertThrows(BuildException.class, () -> run("<teamFetch " + LOGIN
				+ " passwordFile='${dir}/password' " + WORKSPACE + " destination='${dir}/load'/>"));
		assertEquals("The attributes \"password\" and \"passwordFile\" cannot both be specified.", both.getMessage());
		BuildException noWorkspace = assertThrows(BuildException.class, () -> run("<teamFetch " + LOGIN + " destination='${dir}/load'/>"));
		assertEquals("One of the attributes \"workspaceName\" or \"workspaceUUID\" is required.", noWorkspace.getMessage());
		// The repository address points to a folder that does not exist, so logging in fails.
		String missing = "repositoryAddress='${dir}/none' userId='builder' " + WORKSPACE + " destination='${dir}/load'";
		BuildException login = assertThrows(BuildException.class, () -> run("<teamFetch " + missing + "/>"));
		assertTrue(login.getMessage().contains("Could not log in"), login.getMessage());
		// The same failed login with failOnError='false' lets the run finish without a
		// BuildException.
		run("<teamFetch " + missing + " failOnError='false'/>");
	}

	@Test
	void publishersAddTheFileAsALogOrAnArtifact() throws Exception {
		Files.writeString(dir.resolve("load.log"), "loaded", StandardCharsets.UTF_8);
		// The same file is published twice: once as a log with status WARNING and once as an
		// artifact. The artifact has no status, so AbstractPublisherTask.getBuildStatus gives OK.
		run("<logPublisher " + LOGIN + " buildResultUUID='" + RESULT_2 + "' filePath='${dir}/load.log' label='Load log' status='WARNING'/>"
				+ "<artifactFilePublisher " + LOGIN + " buildResultUUID='" + RESULT_2 + "' filePath='${dir}/load.log' label='Load artifact'/>");
		IBuildResultContribution[] logs = contributions(IBuildResultContribution.LOG_EXTENDED_CONTRIBUTION_ID);
		assertEquals(1, logs.length);
		assertEquals("Load log", logs[0].getLabel());
		IBuildResultContribution[] artifacts = contributions(IBuildResultContribution.ARTIFACT_EXTENDED_CONTRIBUTION_ID);
		// The artifact records only the file's base name, not the path it was published from.
		assertEquals("load.log", artifacts[0].getExtendedContributionProperty(IBuildResultContribution.PROPERTY_NAME_FILE_NAME));
	}
}
