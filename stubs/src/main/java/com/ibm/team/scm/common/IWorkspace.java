// Stand-in for Jazz source control (not available here): a repository workspace or stream.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItem;

/**
 * A repository workspace (or stream): components, each with its change sets.
 */
public interface IWorkspace extends IWorkspaceHandle, IItem {

	String getName();
}
