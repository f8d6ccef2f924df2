// Stand-in for the Jazz build toolkit (not available here): the source control operations of a build: accept, load, last-modified times, snapshots.
package com.ibm.team.build.internal.scm;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.internal.Baseline;
import com.ibm.team.repository.client.internal.BaselineSet;
import com.ibm.team.repository.client.internal.ChangeSet;
import com.ibm.team.repository.client.internal.Component;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.team.repository.client.internal.ItemStore;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.client.internal.Workspace;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IBaselineSetHandle;
import com.ibm.team.scm.common.IChangeSetHandle;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspace;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Works on the workspaces, change sets and snapshots of the repository folder.
 * A loaded folder is marked by a <code>.jazz5</code> folder at its root.
 */
public class SourceControlUtility {

	/** The metadata folder at the root of a loaded folder */
	public static final String METADATA = ".jazz5"; //$NON-NLS-1$

	/**
	 * Accepts the change sets of the workspace's flow target that it lacks,
	 * adds the target's new components and drops the ones it no longer has.
	 *
	 * @param snapshotName the name of the snapshot to make after the accept, or null for none
	 */
	public static AcceptReport acceptAllIncoming(RepositoryManager repositoryManager, BuildWorkspaceDescriptor workspaceDescriptor,
			String snapshotName, IProgressMonitor monitor) throws TeamRepositoryException {
		ItemStore store = store(workspaceDescriptor.getRepository());
		Workspace workspace = (Workspace) workspaceDescriptor.getWorkspace(repositoryManager, monitor);
		if (workspace.getFlowTarget() == null) {
			throw new TeamRepositoryException("The workspace " + workspace.getName() + " has no flow target"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Workspace target = (Workspace) store.fetch(workspace.getFlowTarget());
		List<IChangeSetHandle> accepted = new ArrayList<IChangeSetHandle>();
		List<IComponentHandle> added = new ArrayList<IComponentHandle>();
		List<IComponentHandle> removed = new ArrayList<IComponentHandle>();
		for (UUID component : workspace.getComponents()) {
			if (!target.getComponents().contains(component)) {
				removed.add((IComponentHandle) ItemTypes.COMPONENT.createItemHandle(component, null));
				workspace.setChangeSets(component, new ArrayList<UUID>());
			}
		}
		for (UUID component : target.getComponents()) {
			if (!workspace.getComponents().contains(component)) {
				added.add((IComponentHandle) ItemTypes.COMPONENT.createItemHandle(component, null));
			}
			List<UUID> changeSets = workspace.getChangeSets(component);
			for (UUID changeSet : target.getChangeSets(component)) {
				if (!changeSets.contains(changeSet)) {
					changeSets.add(changeSet);
					accepted.add((IChangeSetHandle) ItemTypes.CHANGE_SET.createItemHandle(changeSet, null));
				}
			}
			workspace.setChangeSets(component, changeSets);
		}
		workspace.setComponents(target.getComponents());
		store.save(workspace);
		IBaselineSet snapshot = snapshotName == null ? null : createSnapshot(store, workspace, snapshotName);
		return new AcceptReport(accepted.toArray(new IChangeSetHandle[0]), added.toArray(new IComponentHandle[0]),
				removed.toArray(new IComponentHandle[0]), snapshot);
	}

	private static IBaselineSet createSnapshot(ItemStore store, Workspace workspace, String name) throws TeamRepositoryException {
		List<UUID> baselines = new ArrayList<UUID>();
		for (UUID component : workspace.getComponents()) {
			Baseline baseline = store.create(ItemTypes.BASELINE);
			baseline.set("component", component); //$NON-NLS-1$
			baseline.setUuids("changeSets", workspace.getChangeSets(component)); //$NON-NLS-1$
			store.save(baseline);
			baselines.add(baseline.getItemId());
		}
		BaselineSet snapshot = store.create(ItemTypes.BASELINE_SET);
		snapshot.set("name", name); //$NON-NLS-1$
		snapshot.set("workspace", workspace.getItemId()); //$NON-NLS-1$
		snapshot.set("created", System.currentTimeMillis()); //$NON-NLS-1$
		snapshot.setUuids("baselines", baselines); //$NON-NLS-1$
		store.save(snapshot);
		return snapshot;
	}

	/**
	 * Loads the workspace's files into the folder: writes the files it has and
	 * deletes the ones its change sets deleted.
	 */
	public static void updateFileCopyArea(RepositoryManager repositoryManager, BuildWorkspaceDescriptor workspaceDescriptor,
			String path, IProgressMonitor monitor) throws TeamRepositoryException {
		ItemStore store = store(workspaceDescriptor.getRepository());
		Workspace workspace = (Workspace) workspaceDescriptor.getWorkspace(repositoryManager, monitor);
		try {
			for (UUID component : workspace.getComponents()) {
				for (Map.Entry<String, String> file : contents(store, workspace.getChangeSets(component)).entrySet()) {
					File local = new File(path, file.getKey());
					if (file.getValue() == null) {
						local.delete();
					} else {
						local.getParentFile().mkdirs();
						Files.write(local.toPath(), file.getValue().getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			File metadata = new File(path, METADATA);
			metadata.mkdirs();
			Files.write(new File(metadata, "workspace").toPath(), workspace.getItemId().getUuidValue().getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot load into " + path, e); //$NON-NLS-1$
		}
	}

	/**
	 * @return each file of the workspace under the loaded folder, by its path
	 *         relative to the folder, with the time of the change set that last changed it
	 */
	public static Map<String, Date> getLastModifiedTimes(ITeamRepository repository, File folder, IWorkspace workspace,
			IProgressMonitor monitor) throws TeamRepositoryException {
		ItemStore store = store(repository);
		String prefix = loadedPath(folder);
		Map<String, Date> times = new TreeMap<String, Date>();
		Workspace ws = (Workspace) workspace;
		for (UUID component : ws.getComponents()) {
			for (Map.Entry<String, ChangeSet> file : lastChanges(store, ws.getChangeSets(component)).entrySet()) {
				if (file.getKey().startsWith(prefix)) {
					times.put(file.getKey().substring(prefix.length()), new Date(file.getValue().getModified()));
				}
			}
		}
		return times;
	}

	/**
	 * @return for each component with files under the loaded folder, its root
	 *         folder and its baseline in the workspace's newest snapshot
	 */
	public static Map<IFolderHandle, IBaseline> getLastModifiedBaselines(ITeamRepository repository, File folder,
			IWorkspace workspace, IProgressMonitor monitor) throws TeamRepositoryException {
		ItemStore store = store(repository);
		String prefix = loadedPath(folder);
		Map<UUID, Baseline> newest = new HashMap<UUID, Baseline>();
		long newestTime = Long.MIN_VALUE;
		for (BaselineSet snapshot : store.<BaselineSet> all(ItemTypes.BASELINE_SET)) {
			long created = Long.parseLong(snapshot.get("created")); //$NON-NLS-1$
			if (workspace.getItemId().equals(snapshot.getUuid("workspace")) && created >= newestTime) { //$NON-NLS-1$
				newestTime = created;
				newest.clear();
				for (UUID baseline : snapshot.getUuids("baselines")) { //$NON-NLS-1$
					Baseline item = (Baseline) store.fetch(baseline);
					newest.put(item.getUuid("component"), item); //$NON-NLS-1$
				}
			}
		}
		Map<IFolderHandle, IBaseline> baselines = new HashMap<IFolderHandle, IBaseline>();
		Workspace ws = (Workspace) workspace;
		for (UUID component : ws.getComponents()) {
			boolean loaded = lastChanges(store, ws.getChangeSets(component)).keySet().stream().anyMatch(p -> p.startsWith(prefix));
			if (loaded && newest.containsKey(component)) {
				baselines.put(rootFolder(store, (Component) store.fetch(component)), newest.get(component));
			}
		}
		return baselines;
	}

	/**
	 * @return the snapshots with the name
	 */
	public static List<IBaselineSetHandle> getSnapshotsFromName(ITeamRepository repository, String name, IProgressMonitor monitor)
			throws TeamRepositoryException {
		List<IBaselineSetHandle> snapshots = new ArrayList<IBaselineSetHandle>();
		for (BaselineSet snapshot : store(repository).<BaselineSet> all(ItemTypes.BASELINE_SET)) {
			if (name.equals(snapshot.getName())) {
				snapshots.add(snapshot);
			}
		}
		return snapshots;
	}

	/**
	 * @return each path the change sets touch, with its content after the last of them (null when deleted)
	 */
	private static Map<String, String> contents(ItemStore store, List<UUID> changeSets) throws TeamRepositoryException {
		Map<String, String> contents = new TreeMap<String, String>();
		for (UUID changeSet : changeSets) {
			contents.putAll(((ChangeSet) store.fetch(changeSet)).getChanges());
		}
		return contents;
	}

	/**
	 * @return each file the change sets leave, with the change set that last changed it
	 */
	private static Map<String, ChangeSet> lastChanges(ItemStore store, List<UUID> changeSets) throws TeamRepositoryException {
		Map<String, ChangeSet> files = new TreeMap<String, ChangeSet>();
		for (UUID id : changeSets) {
			ChangeSet changeSet = (ChangeSet) store.fetch(id);
			for (Map.Entry<String, String> change : changeSet.getChanges().entrySet()) {
				if (change.getValue() == null) {
					files.remove(change.getKey());
				} else {
					files.put(change.getKey(), changeSet);
				}
			}
		}
		return files;
	}

	/**
	 * @return the folder's path below the root of the load it is in, ending in "/" unless empty
	 */
	private static String loadedPath(File folder) throws TeamRepositoryException {
		File root = folder.getAbsoluteFile();
		String path = ""; //$NON-NLS-1$
		while (!new File(root, METADATA).isDirectory()) {
			path = root.getName() + "/" + path; //$NON-NLS-1$
			root = root.getParentFile();
			if (root == null) {
				throw new TeamRepositoryException(folder + " is not in a loaded folder"); //$NON-NLS-1$
			}
		}
		return path;
	}

	/**
	 * @return the component's root folder, which is given an id when it has none yet
	 */
	private static IFolderHandle rootFolder(ItemStore store, Component component) throws TeamRepositoryException {
		if (component.getUuid("rootFolder") == null) { //$NON-NLS-1$
			component.set("rootFolder", UUID.generate()); //$NON-NLS-1$
			store.save(component);
		}
		return (IFolderHandle) ItemTypes.FOLDER.createItemHandle(component.getUuid("rootFolder"), null); //$NON-NLS-1$
	}

	static ItemStore store(ITeamRepository repository) {
		return ((FileTeamRepository) repository).store();
	}
}
