// Stand-in for the IBM i Ant tasks (not available here): helpers of the IBM i build tasks.
package com.ibm.iant.taskdefs.build;

import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBrief;

/**
 * Helpers of the build tasks.
 */
public class IBMIBuildTaskUtils {

	public static boolean isLibraryType(IISeriesHostObjectBrief object) {
		return "*LIB".equalsIgnoreCase(object.getType()); //$NON-NLS-1$
	}
}
