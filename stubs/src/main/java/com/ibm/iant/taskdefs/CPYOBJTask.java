// Stand-in for the IBM i Ant tasks (not available here): the task that copies an object to another library.
package com.ibm.iant.taskdefs;

import org.apache.tools.ant.BuildException;

/**
 * Copies an object into another library (CRTDUPOBJ), with the other options given.
 */
public class CPYOBJTask extends AbstractIBMiCommandTask {

	private String fromlibrary;
	private String fromobject;
	private String fromobjecttype;
	private String tolibrary;
	private String newobject;
	private String otheroptions = ""; //$NON-NLS-1$
	private boolean failOnError = true;

	public void setFromlibrary(String fromlibrary) {
		this.fromlibrary = fromlibrary;
	}

	public void setFromobject(String fromobject) {
		this.fromobject = fromobject;
	}

	public void setFromobjecttype(String fromobjecttype) {
		this.fromobjecttype = fromobjecttype;
	}

	public void setTolibrary(String tolibrary) {
		this.tolibrary = tolibrary;
	}

	public void setNewobject(String newobject) {
		this.newobject = newobject;
	}

	public void setOtheroptions(String otheroptions) {
		this.otheroptions = otheroptions;
	}

	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}

	@Override
	public void execute() throws BuildException {
		String type = fromobjecttype.startsWith("*") ? fromobjecttype : "*" + fromobjecttype; //$NON-NLS-1$ //$NON-NLS-2$
		IAntTaskUtils.runCommand("CRTDUPOBJ OBJ(" + fromobject + ") FROMLIB(" + fromlibrary + ") OBJTYPE(" + type + ") TOLIB(" + tolibrary //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ ") NEWOBJ(" + newobject + ") " + otheroptions, getAS400(), getProject(), failOnError); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
