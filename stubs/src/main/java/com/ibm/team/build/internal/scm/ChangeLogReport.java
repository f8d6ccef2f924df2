// Stand-in for the Jazz build toolkit (not available here): the change log between two snapshots.
package com.ibm.team.build.internal.scm;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.internal.Baseline;
import com.ibm.team.repository.client.internal.BaselineSet;
import com.ibm.team.repository.client.internal.ChangeSet;
import com.ibm.team.repository.client.internal.Component;
import com.ibm.team.repository.client.internal.ItemStore;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IBaselineSetHandle;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The change sets a snapshot has that an earlier snapshot lacks, by component.
 */
public class ChangeLogReport {

	private final StringBuilder text = new StringBuilder();

	public ChangeLogReport(ITeamRepository repository, IBaselineSetHandle current, IBaselineSetHandle before, boolean showFileChanges)
			throws TeamRepositoryException {
		ItemStore store = SourceControlUtility.store(repository);
		BaselineSet currentSnapshot = store.fetch(current);
		BaselineSet beforeSnapshot = store.fetch(before);
		Map<UUID, List<UUID>> beforeChangeSets = changeSets(store, beforeSnapshot);
		text.append("Change log from snapshot \"").append(beforeSnapshot.getName()).append("\" to snapshot \"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(currentSnapshot.getName()).append("\"\n"); //$NON-NLS-1$
		for (Map.Entry<UUID, List<UUID>> component : changeSets(store, currentSnapshot).entrySet()) {
			List<UUID> old = beforeChangeSets.get(component.getKey());
			text.append("\nComponent ").append(((Component) store.fetch(component.getKey())).getName()) //$NON-NLS-1$
					.append(old == null ? " (added)" : "").append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
			for (UUID id : component.getValue()) {
				if (old == null || !old.contains(id)) {
					ChangeSet changeSet = (ChangeSet) store.fetch(id);
					text.append("  ").append(changeSet.getComment()).append(" (").append(changeSet.getAuthor()).append(", ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(new Date(changeSet.getModified())).append(")\n"); //$NON-NLS-1$
					if (showFileChanges) {
						for (Map.Entry<String, String> change : changeSet.getChanges().entrySet()) {
							text.append("    ").append(change.getValue() == null ? "deleted " : "changed ").append(change.getKey()).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
					}
				}
			}
		}
		for (UUID component : beforeChangeSets.keySet()) {
			if (!changeSets(store, currentSnapshot).containsKey(component)) {
				text.append("\nComponent ").append(((Component) store.fetch(component)).getName()).append(" (removed)\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	private static Map<UUID, List<UUID>> changeSets(ItemStore store, BaselineSet snapshot) throws TeamRepositoryException {
		Map<UUID, List<UUID>> changeSets = new LinkedHashMap<UUID, List<UUID>>();
		for (UUID id : snapshot.getUuids("baselines")) { //$NON-NLS-1$
			Baseline baseline = (Baseline) store.fetch(id);
			changeSets.put(baseline.getUuid("component"), baseline.getUuids("changeSets")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return changeSets;
	}

	public void outputToFile(File file) throws IOException {
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) { //$NON-NLS-1$
			out.print(text);
		}
	}
}
