// Stand-in for Jazz source control (not available here): a folder under source control.
package com.ibm.team.scm.common;

import java.util.Map;

/**
 * A folder: its name and user properties (a project folder keeps its
 * libraries there, e.g. team.enterprise.source.library).
 */
public interface IFolder extends IVersionable, IFolderHandle {

	String getName();

	Map<String, String> getUserProperties();
}
