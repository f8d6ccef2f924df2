/*
 * Base for Ant tasks that run IBM i commands on a host chosen by an AS400Type reference in the Ant
 * project. The host is looked up on first use, by the systemref attribute or else by the
 * default.system.id project property, and then cached for the rest of the task. The command
 * helpers, the relations table and the IFS path helpers all depend on that lookup having been
 * made.
 */
package com.ibm.teamp.ibmi.promotion.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBrief;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.iant.types.AS400Type;
import com.ibm.iant.types.IResourceCollection;
import com.ibm.team.build.ant.task.AbstractTeamBuildTask;

import java.util.HashMap;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Superclass Ant Task definition to start IBM i commands
 */
public abstract class AbstractIBMiCommandTeamBuildTask extends
		AbstractTeamBuildTask {

	protected String _systemref;

	private IResourceCollection _resourceCollection;

	private AS400 _as400;

	private AS400Type _as400dt;

	private boolean _isSetAS400 = false;

	/**
	 * Passed to runCommand only; runCommandWithNoFailure does not use it.
	 */
	private boolean _failOnError = false;

	protected void runCommand(String cmd) throws BuildException {
		Project thisProject = this.getProject();
		AS400 as400 = getAS400();
		IAntTaskUtils.runCommand(cmd, as400, thisProject, _failOnError);
	}

	protected void runCommandWithNoFailure(String cmd) throws BuildException {
		Project thisProject = this.getProject();
		AS400 as400 = getAS400();
		IAntTaskUtils.runCommandWithNoFailure(cmd, as400, thisProject);
	}

	public void setFailOnError(boolean failOnError) {
		this._failOnError = failOnError;
	}

	public void setSystemref(String systemref) {
		_systemref = systemref;
	}

	public IResourceCollection createIResourceCollection(
			IResourceCollection resourceCollection) {
		_resourceCollection = resourceCollection;
		return _resourceCollection;
	}

	protected IResourceCollection getResourceCollection() {
		return _resourceCollection;
	}

	/**
	 * After the first call this returns the cached connection. Otherwise systemref takes
	 * precedence over default.system.id, and a missing property or an id with no matching project
	 * reference stops the build with a BuildException.
	 */
	protected AS400 getAS400() {

		if (_isSetAS400)
			return _as400;

		if (_systemref == null) {

			String systemID = getProject().getProperty("default.system.id");
			if (systemID == null)
				throw new BuildException(
						"The property \"default.system.id\" was not found. "
								+ "This property is needed to access the AS400Type instance, in order "
								+ "to have access to the host. The value of the property must match "
								+ "the id of the AS400Type instance. Alternatively, the parameter "
								+ "\"systemref\", with the value of the AS400Type instance id, may "
								+ "be passed to the task directly.");
			_as400dt = (AS400Type) getProject().getReference(systemID);
			if (_as400dt == null)
				throw new BuildException(
						"No AS400Type instance was found with an ID matching "
								+ "the value of the \"default.system.id\" property.");
		} else {
			_as400dt = (AS400Type) getProject().getReference(_systemref);
			if (_as400dt == null)
				throw new BuildException(
						"No AS400Type instance was found with an ID matching "
								+ "the value provided in the \"systemref\" parameter.");
		}

		this.setAS400(_as400dt.getAS400());

		return _as400;
	}

	private void setAS400(AS400 as400) {
		_as400 = as400;
		_isSetAS400 = true;
	}

	/**
	 * Returns null until getAS400 has resolved the AS400Type.
	 */
	protected HashMap<String, IISeriesHostObjectBrief> getRelationsTable() {
		if (_as400dt != null)
			return _as400dt.getRelationsTable();
		return null;
	}

	protected void collectAntAttributes(List attributes) {

	}

	/**
	 * Reads the group from the resolved AS400Type, so getAS400 must have been called first.
	 */
	protected String getASPGroupName() {
		return _as400dt.IASPGroup;
	}

	/**
	 * Combines the ASP group with the library name through IAntTaskUtils, so it needs getAS400 to
	 * have run first, as getASPGroupName does.
	 */
	protected String getBaseIFSPath(String libraryName) {
		return IAntTaskUtils.getBaseIFSPath(getASPGroupName(), libraryName);
	}

}
