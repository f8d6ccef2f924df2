// Stand-in for the Jazz repository (not available here): a repository kept in a local folder.
package com.ibm.team.repository.client.internal;

import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.client.ITeamBuildRequestClient;
import com.ibm.team.enterprise.build.client.buildmap.IBuildMapClient;
import com.ibm.team.enterprise.build.client.promotion.IPromotionClient;
import com.ibm.team.enterprise.systemdefinition.client.ISystemDefinitionClient;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A repository whose address is a local folder (a path or a file: URL) that
 * holds its items. Logging in succeeds when the folder exists.
 */
public class FileTeamRepository implements ITeamRepository, IItemManager {

	private final String address;
	private final ItemStore store;
	private boolean loggedIn;
	private int connectionTimeout = 480;

	public FileTeamRepository(String address) {
		this.address = address;
		this.store = new ItemStore(address.startsWith("file:") ? new File(URI.create(address)) : new File(address)); //$NON-NLS-1$
	}

	public ItemStore store() {
		return store;
	}

	/**
	 * @throws TeamRepositoryException when the repository folder does not exist
	 */
	public void login() throws TeamRepositoryException {
		if (!store.getRoot().isDirectory()) {
			throw new TeamRepositoryException("Could not log in: no repository at " + address); //$NON-NLS-1$
		}
		loggedIn = true;
	}

	public IItemManager itemManager() {
		return this;
	}

	public boolean loggedIn() {
		return loggedIn;
	}

	public void logout() {
		loggedIn = false;
	}

	public Object getClientLibrary(Class<?> clientLibrary) {
		if (clientLibrary == ITeamBuildClient.class || clientLibrary == ITeamBuildRequestClient.class) {
			return new TeamBuildClient(this);
		}
		if (clientLibrary == IBuildMapClient.class) {
			return new BuildMapClient(store);
		}
		if (clientLibrary == IPromotionClient.class) {
			return new PromotionClient(store);
		}
		if (clientLibrary == ISystemDefinitionClient.class) {
			return new SystemDefinitionClient(store);
		}
		throw new IllegalArgumentException("No client library " + clientLibrary.getName()); //$NON-NLS-1$
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int seconds) {
		connectionTimeout = seconds;
	}

	public IItem fetchCompleteItem(IItemHandle handle, int flags, IProgressMonitor monitor) throws TeamRepositoryException {
		return store.fetch(handle);
	}

	public IItem fetchPartialItem(IItemHandle handle, int flags, Collection<?> properties, IProgressMonitor monitor)
			throws TeamRepositoryException {
		// The properties collection, flags and monitor are ignored here and the whole stored item
		// is returned, unlike Jazz, whose partial fetch fills in only the requested properties.
		return store.fetch(handle);
	}

	/**
	 * @return the address the repository was made with
	 */
	public String getName() {
		return address;
	}

	public List fetchCompleteItems(List handles, int flags, IProgressMonitor monitor) throws TeamRepositoryException {
		List<IItem> items = new ArrayList<IItem>();
		for (Object handle : handles) {
			IItem item = store.fetch((IItemHandle) handle);
			if (item instanceof ProjectArea) {
				((ProjectArea) item).origin = this;
			}
			items.add(item);
		}
		return items;
	}

	public List getKnownSharedItems(IItemType type) throws TeamRepositoryException {
		return store.all((ItemType) type);
	}

	public void applyItemDeletes(List handles) {
	}
}
