package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBrief;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.iant.types.AS400Type;
import com.ibm.iant.types.IResourceCollection;
import com.ibm.teamp.build.ant.task.AbstractCompilePublisherTask;

import java.util.HashMap;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

/**
 * This is a base class for IBMi build tasks that do a remote command.
 */
public abstract class AbstractIBMiBuildTask extends AbstractCompilePublisherTask {
	protected String _systemref;
	private IResourceCollection _resourceCollection;
	private AS400 _as400;
	private AS400Type _as400dt;
	private boolean _isSetAS400 = false;
	
	private boolean _failOnError = false;

	/**
	 * Failures only fail the build when failOnError was set to true; it defaults to false.
	 */
	protected void runCommand(String cmd) throws BuildException {
		Project thisProject = getProject();
		AS400 as400 = getAS400();
		IAntTaskUtils.runCommand(cmd, as400, thisProject, _failOnError);
	}
	
	/**
	 * Runs the command without the failOnError flag, whatever setFailOnError was given.
	 */
	protected void runCommandWithNoFailure(String cmd) throws BuildException {
		Project thisProject = getProject();
		AS400 as400 = getAS400();
		IAntTaskUtils.runCommandWithNoFailure(cmd, as400, thisProject);
	}

	/**
	 * Whether the build should fail if one of these commands fails
	 * @param fail
	 */
	public void setFailOnError(boolean fail) {
		_failOnError = fail;
	}
	
	/**
	 * Which remote system connection to use to get the AS400
	 * @param systemref
	 */
	public void setSystemref(String systemref) {
		_systemref = systemref;
	}

	/**
	 * The resource collection that is the subject of this command
	 * @param resourceCollection
	 * @return
	 */
	public IResourceCollection createIResourceCollection(IResourceCollection resourceCollection) {
		_resourceCollection = resourceCollection;
        return _resourceCollection;
	}
	
	protected IResourceCollection getResourceCollection() {
		return _resourceCollection;
	}
	
	//
	// AS400 access
	//
	
	protected AS400 getAS400() {
		String systemID;
		// The connection is looked up once and cached, so changing systemref later has no effect.
		// Each failure path throws before caching, so the next call repeats the lookup.
		if(!_isSetAS400) {	
			// With no systemref, the project property default.system.id names the reference to
			// use. A missing property and a missing reference both fail the build.
			if (_systemref == null) {
				systemID = this.getProject().getProperty("default.system.id"); //$NON-NLS-1$
				if(systemID == null) {
					throw new BuildException(NLS.bind(Messages.AbstractIBMiBuildTask_SYSTEM_ID_FOR_AS400_TYPE_NOT_FOUND, "default.system.id")); //$NON-NLS-1$
				}
				_as400dt = (AS400Type) this.getProject().getReference(systemID);
				if(_as400dt == null) {
					throw new BuildException(NLS.bind(Messages.AbstractIBMiBuildTask_NO_AS400_TYPE_FOUND_MATCHING_PROPERTY, "default.system.id")); //$NON-NLS-1$
				}	
			} else {
				_as400dt = (AS400Type) this.getProject().getReference(_systemref);
				if(_as400dt == null) {
					throw new BuildException(Messages.AbstractIBMiBuildTask_NO_AS400_TYPE_FOUND); 
				}					
			}
			setAS400(_as400dt.getAS400());	
		}
		return _as400;
	}
	
	private void setAS400(com.ibm.as400.access.AS400 as400) {
		_as400 = as400;
		_isSetAS400 = true;
	}

	/**
	 * Get the common relations table from the AS400Type
	 */
	protected HashMap<String, IISeriesHostObjectBrief> getRelationsTable() {
		// Returns null until getAS400 has resolved the AS400Type.
		if(_as400dt != null) {
			return _as400dt.getRelationsTable();
		} else {
			return null;
		}
	}
}
