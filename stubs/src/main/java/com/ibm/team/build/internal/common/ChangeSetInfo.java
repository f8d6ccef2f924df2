// Stand-in for the Jazz build toolkit (not available here): the list of change sets a build accepted.
package com.ibm.team.build.internal.common;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.scm.common.IChangeSetHandle;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The change sets accepted into a workspace, written as XML.
 */
public class ChangeSetInfo {

	private final IChangeSetHandle[] changeSets;
	private final IItemHandle workspace;

	public ChangeSetInfo(IChangeSetHandle[] changeSets, IItemHandle workspace) {
		this.changeSets = changeSets;
		this.workspace = workspace;
	}

	public void serialize(File file) throws IOException {
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) { //$NON-NLS-1$
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
			out.println("<changeSets workspace=\"" + workspace.getItemId() + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
			for (IChangeSetHandle changeSet : changeSets) {
				out.println("  <changeSet uuid=\"" + changeSet.getItemId() + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			out.println("</changeSets>"); //$NON-NLS-1$
		}
	}
}
