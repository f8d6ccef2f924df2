package com.ibm.teamp.internal.aix.langdef.ui;

import com.ibm.team.enterprise.systemdefinition.client.ISystemDefinitionClient;
import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.client.internal.StoredItem;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.ui.editor.ShellWorkbench;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A repository folder with the project area "AIX Project", the display, the workbench and the plug-ins, as the client has them.
 */
public abstract class UiTestBase {

	static {
		// Runs once when the class loads, before any test.
		new LangDefUIPlugin();
		new com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin();
	}

	@TempDir
	protected File folder;

	protected final Display display = Display.getDefault();

	@BeforeEach
	void runWorkbench() throws Exception {
		// Each test gets a fresh site with no project area and no editors.
		ShellWorkbench.createSite(new Shell(display), null, Map.of());
	}

	@AfterEach
	void closeShells() {
		// Disposing every shell keeps openedEditor from finding an editor left by an earlier test.
		Arrays.stream(display.getShells()).forEach(Shell::dispose);
	}

	protected FileTeamRepository repository() throws Exception {
		FileTeamRepository repository = new FileTeamRepository(folder.getPath());
		// The area is saved before login. Every call writes into the same folder, so a second call
		// in one test would store a second area.
		StoredItem area = repository.store().create(ItemTypes.PROJECT_AREA);
		area.set("name", "AIX Project");
		repository.store().save(area);
		repository.login();
		return repository;
	}

	protected static IProjectArea projectArea(FileTeamRepository repository) throws Exception {
		// Takes the first known project area. An empty result throws IndexOutOfBoundsException.
		return (IProjectArea) repository.fetchCompleteItems(repository.getKnownSharedItems(IProjectArea.ITEM_TYPE), 0, null).get(0);
	}

	/** Saves a definition of the type named name in the repository's project area. */
	protected static ISystemDefinition save(FileTeamRepository repository, IItemType type, String name) throws Exception {
		ISystemDefinition definition = (ISystemDefinition) type.createItem();
		definition.setName(name);
		definition.setProjectArea(projectArea(repository));
		((ISystemDefinitionClient) repository.getClientLibrary(ISystemDefinitionClient.class)).save(definition, null);
		return definition;
	}

	/** @return the properties of the only item of the type in the folder */
	protected Properties stored(String itemType) throws Exception {
		Properties stored = new Properties();
		// listFiles gives no order, so exactly one item of the type must exist. It returns null
		// when the folder is missing.
		try (FileInputStream in = new FileInputStream(new File(folder, itemType).listFiles()[0])) {
			stored.load(in);
		}
		return stored;
	}

	/** @return the editor the last action opened */
	protected Object openedEditor() {
		// The editor's shell is the only one carrying data. get() throws NoSuchElementException if
		// no editor opened.
		return Arrays.stream(display.getShells()).filter(shell -> shell.getData() != null).findFirst().get().getData();
	}

	/** Runs the display until, for a while, no job runs and no event waits. */
	protected void settle() throws InterruptedException {
		// Needs 10 quiet rounds in a row, about 100 ms. It gives up silently after 1000 rounds,
		// over 10 s.
		for (int quiet = 0, rounds = 0; quiet < 10 && rounds < 1000; rounds++) {
			boolean events = false;
			while (display.readAndDispatch()) {
				events = true;
			}
			// Any dispatched event or busy job restarts the quiet count.
			quiet = events || !Job.getJobManager().isIdle() ? 0 : quiet + 1;
			Thread.sleep(10);
		}
	}
}
