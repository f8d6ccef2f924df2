// Stand-in for the IBM i Ant tasks (not available here): the CRTLIB task.
package com.ibm.iant.taskdefs;

import org.apache.tools.ant.BuildException;

/**
 * Creates a library (CRTLIB), in the independent ASP group when one is named.
 */
public class CRTLIBTask extends AbstractIBMiCommandTask {

	private String libraryname;
	private String text;
	private String aspGroupName;

	public void setLibraryname(String libraryname) {
		this.libraryname = libraryname;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setASPGroupName(String aspGroupName) {
		this.aspGroupName = aspGroupName;
	}

	@Override
	public void execute() throws BuildException {
		String command = "CRTLIB LIB(" + libraryname + ")" + (text == null ? "" : " TEXT(" + text + ")") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ IAntTaskUtils.getCRTLIBASPArguments(aspGroupName);
		IAntTaskUtils.runCommand(command, getAS400(), getProject(), true);
	}
}
