// Stand-in for the Jazz foundation client UI (not available here): the check of a repository connection before a job uses it.
package com.ibm.team.foundation.rcp.ui.util;

import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * UI helpers of the foundation.
 */
public class FoundationUIUtils {

	/**
	 * @param promptToLogin whether to ask the user to log in (the stand-in asks no one)
	 * @return OK when the client is logged in to the repository, else an error
	 */
	public static IStatus validateRepository(ITeamRepository repository, boolean promptToLogin, IProgressMonitor monitor) {
		if (repository.loggedIn()) {
			return Status.OK_STATUS;
		}
		return new Status(IStatus.ERROR, "com.ibm.team.foundation.rcp.ui", "Not logged in to " + repository.getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
