/*
 * Fails the build when objects listed in a package manifest are absent from the IBM i system.
 * setSystemref looks up an AS400Type in the project references and keeps its connection. execute
 * then parses package.mf.lst in manifestFileDirectory and asks IBMiObjectValidater which objects
 * are missing. setSystemref must be called before execute, because it is the only place as400 is
 * set.
 */
package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.iant.types.AS400Type;
import com.ibm.teamp.ibmi.automation.toolkit.IBMiObjectValidater;
import com.ibm.teamp.ibmi.automation.toolkit.ManifestObjectParser;

import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.osgi.util.NLS;

/**
 * Ant task that fails when objects listed in the package manifest are missing on the system.
 */
public class ValidateDeployTask extends Task {

	private String manifestFileDirectory;
	private String _systemref	;
	private AS400 as400;


	public void execute(){

		try {
			ManifestObjectParser manifestDeleteObjectParser = new ManifestObjectParser();
			
			List<ManifestObjectParser.IBMiObject> deleteObjects = manifestDeleteObjectParser.getIBMiObjectsFromManifestFile(as400, manifestFileDirectory + '/' + "package.mf" + ".lst");
			IBMiObjectValidater objectValidator = new IBMiObjectValidater(as400, deleteObjects);
			// Any result other than the empty string fails the task, and that result is bound into
			// the error message.
			if(!("").equals(objectValidator.getMissingObjects())){
				throw new BuildException(NLS.bind(Messages.ValidateDeployTask_MISSING_OBJECTS_ERROR, objectValidator.getMissingObjects()));
			}
			
		} catch (BuildException e) {
			throw e;
		} catch (Exception e) {
			throw new BuildException(e);
		}

	}

	public void setManifestFileDirectory(String manifestFileDirectory) {
		this.manifestFileDirectory = manifestFileDirectory;
	}

	/**
	 * @param systemref	id of the project reference holding the AS400 type
	 */
	public void setSystemref(String systemref) {
		
		_systemref = systemref;
		
		// getReference returns null for an unknown id, so a wrong systemref fails while the
		// attribute is set, before execute runs.
		AS400Type _as400dt = (AS400Type) getProject().getReference(_systemref);
		if(_as400dt == null) {
			throw new BuildException(Messages.ValidateDeployTask_NO_AS400_TYPE_FOUND);
		}

		as400 = _as400dt.getAS400();
	}

}
