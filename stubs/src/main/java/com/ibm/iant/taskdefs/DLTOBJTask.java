// Stand-in for the IBM i Ant tasks (not available here): the DLTOBJ task.
package com.ibm.iant.taskdefs;

import org.apache.tools.ant.BuildException;

/**
 * Deletes an object (DLTOBJ).
 */
public class DLTOBJTask extends AbstractIBMiCommandTask {

	private String library;
	private String object;
	private String objecttype;
	private boolean failOnError = true;

	public void setLibrary(String library) {
		this.library = library;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
	}

	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}

	@Override
	public void execute() throws BuildException {
		String type = objecttype.startsWith("*") ? objecttype : "*" + objecttype; //$NON-NLS-1$ //$NON-NLS-2$
		IAntTaskUtils.runCommand("DLTOBJ OBJ(" + library + "/" + object + ") OBJTYPE(" + type + ")", getAS400(), getProject(), failOnError); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
