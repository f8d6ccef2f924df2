// Stand-in for Rational Team Concert (not available here): a reference to a versioned file.
package com.ibm.team.filesystem.common;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a file item.
 */
public interface IFileItemHandle extends IItemHandle {
}
