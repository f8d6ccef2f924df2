// Stand-in for the IBM i Ant tasks (not available here): the base of the IBM i Ant tasks that run commands on the system.
package com.ibm.iant.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.iant.types.AS400Type;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * A task that works on an IBM i: its connection is the AS400Type the
 * systemref attribute names, else the one the property default.system.id names.
 */
public abstract class AbstractIBMiCommandTask extends Task {

	protected String _systemref;

	public void setSystemref(String systemref) {
		_systemref = systemref;
	}

	private AS400Type getSystem() {
		String id = _systemref != null ? _systemref : getProject().getProperty("default.system.id"); //$NON-NLS-1$
		Object system = id == null ? null : getProject().getReference(id);
		if (!(system instanceof AS400Type)) {
			throw new BuildException("No AS400Type has the id " + id + " (attribute systemref or property default.system.id)."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (AS400Type) system;
	}

	/**
	 * @return the connection, connected to the command service
	 */
	protected AS400 getAS400() {
		AS400 system = getSystem().getAS400();
		system.connectService(AS400.COMMAND);
		return system;
	}

	/**
	 * @return the IFS path of the libraries of the connection's ASP
	 */
	protected String getBaseIFSPath(String library) {
		return IAntTaskUtils.getBaseIFSPath(getASPGroupName(), library);
	}

	protected String getASPGroupName() {
		return getSystem().IASPGroup;
	}
}
