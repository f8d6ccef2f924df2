// Stand-in for the Jazz build toolkit (not available here): names the workspace a build uses, by id or by name.
package com.ibm.team.build.internal.scm;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.client.internal.Workspace;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The build workspace, given by its id or by its name.
 */
public class BuildWorkspaceDescriptor {

	private final ITeamRepository repository;
	private final String uuid;
	private final String name;

	public BuildWorkspaceDescriptor(ITeamRepository repository, String uuid, String name) {
		this.repository = repository;
		this.uuid = uuid;
		this.name = name;
	}

	ITeamRepository getRepository() {
		return repository;
	}

	/**
	 * @throws TeamRepositoryException when no workspace, or more than one, has the name
	 */
	public IWorkspaceHandle getWorkspaceHandle() throws TeamRepositoryException {
		if (uuid != null) {
			return (IWorkspaceHandle) ItemTypes.WORKSPACE.createItemHandle(UUID.valueOf(uuid), null);
		}
		List<Workspace> found = new ArrayList<Workspace>();
		for (Workspace workspace : ((FileTeamRepository) repository).store().<Workspace> all(ItemTypes.WORKSPACE)) {
			if (name.equals(workspace.getName()) && !Boolean.parseBoolean(workspace.get("stream"))) { //$NON-NLS-1$
				found.add(workspace);
			}
		}
		if (found.size() != 1) {
			throw new TeamRepositoryException((found.isEmpty() ? "No workspace is named " : "More than one workspace is named ") + name); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return found.get(0);
	}

	/**
	 * @throws TeamRepositoryException when the workspace is not found
	 */
	public IWorkspace getWorkspace(RepositoryManager repositoryManager, IProgressMonitor monitor) throws TeamRepositoryException {
		Object item = ((FileTeamRepository) repository).store().fetch(getWorkspaceHandle());
		if (!(item instanceof IWorkspace)) {
			throw new TeamRepositoryException("Not a workspace: " + item); //$NON-NLS-1$
		}
		return (IWorkspace) item;
	}
}
