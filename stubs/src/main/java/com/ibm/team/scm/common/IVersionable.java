// Stand-in for Jazz source control (not available here): a file or folder under source control.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItem;

/**
 * A file or folder under source control.
 */
public interface IVersionable extends IItem {
}
