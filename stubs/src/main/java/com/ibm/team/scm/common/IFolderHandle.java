// Stand-in for Jazz source control (not available here): a reference to a folder.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a folder.
 */
public interface IFolderHandle extends IItemHandle {
}
