// Stand-in for the Jazz foundation (not available here): the log of the client's plug-ins.
package com.ibm.team.foundation.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;

/**
 * Logs statuses to the java.util.logging logger named after the status's plug-in.
 */
public class FoundationLog {

	public static void log(IStatus status) {
		Level level = status.getSeverity() == IStatus.ERROR ? Level.SEVERE
				: status.getSeverity() == IStatus.WARNING ? Level.WARNING : Level.INFO;
		Logger.getLogger(status.getPlugin()).log(level, status.getMessage(), status.getException());
	}
}
