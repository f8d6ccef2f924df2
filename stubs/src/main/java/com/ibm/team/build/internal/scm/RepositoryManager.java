// Stand-in for the Jazz build toolkit (not available here): logs in to repositories for the build tasks.
package com.ibm.team.build.internal.scm;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The repositories a build uses, with the user id each is logged in as. A
 * repositories file is a properties file with
 * <code>repository.&lt;n&gt;.address</code>, <code>.userId</code> and <code>.password</code>.
 */
public class RepositoryManager {

	/**
	 * Where the manager reports what it does.
	 */
	public interface IConsole {
		void print(String message);
	}

	private final Map<String, String> userIds = new HashMap<String, String>();
	private final Map<String, ITeamRepository> repositories = new HashMap<String, ITeamRepository>();
	private final IConsole console;

	private RepositoryManager(IConsole console) {
		this.console = console;
	}

	public static RepositoryManager createFor(File repositoriesFile, IConsole console) throws TeamRepositoryException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(repositoriesFile)) {
			properties.load(in);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot read " + repositoriesFile, e); //$NON-NLS-1$
		}
		RepositoryManager manager = new RepositoryManager(console);
		for (String key : properties.stringPropertyNames()) {
			if (key.endsWith(".address")) { //$NON-NLS-1$
				String prefix = key.substring(0, key.length() - "address".length()); //$NON-NLS-1$
				manager.userIds.put(properties.getProperty(key), properties.getProperty(prefix + "userId")); //$NON-NLS-1$
			}
		}
		return manager;
	}

	public static RepositoryManager createFor(String address, String userId, String password, IConsole console) {
		RepositoryManager manager = new RepositoryManager(console);
		manager.userIds.put(address, userId);
		return manager;
	}

	/**
	 * @return the repository at the address
	 * @throws TeamRepositoryException when the manager has no credentials for it
	 */
	public ITeamRepository getRepository(String address, boolean create) throws TeamRepositoryException {
		if (!userIds.containsKey(address)) {
			throw new TeamRepositoryException("No credentials for the repository " + address); //$NON-NLS-1$
		}
		ITeamRepository repository = repositories.get(address);
		if (repository == null && create) {
			repository = new FileTeamRepository(address);
			repositories.put(address, repository);
		}
		return repository;
	}

	public void login(ITeamRepository repository, IProgressMonitor monitor) throws TeamRepositoryException {
		for (Map.Entry<String, ITeamRepository> entry : repositories.entrySet()) {
			if (entry.getValue() == repository) {
				console.print("Logging in to " + entry.getKey() + " as " + userIds.get(entry.getKey())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		((FileTeamRepository) repository).login();
	}
}
