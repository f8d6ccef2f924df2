// Stand-in for Rational Team Concert Enterprise Extensions (not available here): logs the dependency build's tasks in to the repository.
package com.ibm.team.enterprise.build.ant.internal.utils;

import com.ibm.team.build.internal.PasswordHelper;
import com.ibm.team.build.internal.scm.RepositoryManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.File;

/**
 * Logs in to the repository with a user id and a password or password file.
 */
public class RepositoryLogin {

	public static ITeamRepository login(String address, String userId, String password, File passwordFile) throws TeamRepositoryException {
		try {
			String pwd = passwordFile == null ? password : PasswordHelper.getPassword(passwordFile);
			RepositoryManager manager = RepositoryManager.createFor(address, userId, pwd, message -> {
			});
			ITeamRepository repository = manager.getRepository(address, true);
			manager.login(repository, null);
			return repository;
		} catch (TeamRepositoryException e) {
			throw e;
		} catch (Exception e) {
			throw new TeamRepositoryException("Cannot log in to " + address, e); //$NON-NLS-1$
		}
	}
}
