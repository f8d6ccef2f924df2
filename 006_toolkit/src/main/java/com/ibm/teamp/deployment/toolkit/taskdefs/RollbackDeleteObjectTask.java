/*
 * Deletes from an IBM i system the objects listed in a package manifest. It reads package.mf.lst
 * in manifestFileDirectory with ManifestObjectParser and keeps only the objects
 * IBMiObjectValidater reports as existing. For each of those it checks that the connected user can
 * write the object, then runs a DLTOBJTask on it. The manifest directory and systemref should be
 * set before execute runs.
 */
package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.QSYSCheckUserAuthority;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;
import com.ibm.iant.taskdefs.DLTOBJTask;
import com.ibm.teamp.ibmi.automation.toolkit.IBMiObjectValidater;
import com.ibm.teamp.ibmi.automation.toolkit.ManifestObjectParser;

import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.osgi.util.NLS;

public class RollbackDeleteObjectTask extends AbstractIBMiCommandTask {

	private String manifestFileDirectory;
	private String libraryMapping;
	private String _systemref;
	

	public void execute(){

		try {
			ManifestObjectParser manifestDeleteObjectParser = new ManifestObjectParser();
			AS400 as400 = getAS400();
			
			// The path joins the directory and the file name with a forward slash, so /pkg/dir
			// gives /pkg/dir/package.mf.lst.
			List<ManifestObjectParser.IBMiObject> deleteObjects = manifestDeleteObjectParser.getIBMiObjectsFromManifestFile(as400, manifestFileDirectory + '/' + "package.mf" + ".lst");
			IBMiObjectValidater objectValidator = new IBMiObjectValidater(as400, deleteObjects);
			List<ManifestObjectParser.IBMiObject> existingObjects = objectValidator.getExistingObjects();
			for (ManifestObjectParser.IBMiObject ibmiObject : existingObjects) {
				// Check for write permission for deletion.
				QSYSCheckUserAuthority checkUserAuthority = new QSYSCheckUserAuthority(as400, as400.getUserId(), ibmiObject.getLibrary(), ibmiObject.getObjectName(), ibmiObject.getObjectType());
				// One object without write authority stops the whole run, and objects deleted
				// earlier in the loop stay deleted.
				if(!checkUserAuthority.canWrite()){
					throw new BuildException(NLS.bind(Messages.RollbackDeleteObjectTask_NO_PERMISSIONS_TO_DELETE_OBJECT, ibmiObject.getLibrary() + '/' +  ibmiObject.getObjectName() +  '.' + ibmiObject.getObjectType()));
				}
				// A new delete task is built for each object and given this task's project and
				// system reference before it runs.
				DLTOBJTask deleteTask = new DLTOBJTask();
				deleteTask.setLibrary(ibmiObject.getLibrary());
				deleteTask.setObject(ibmiObject.getObjectName());
				deleteTask.setObjecttype(ibmiObject.getObjectType());
				deleteTask.setProject(getProject());
				deleteTask.setSystemref(_systemref);
				deleteTask.execute();
			}
		} catch (BuildException e) {
			// BuildExceptions, such as the permission error above, pass through unchanged; any
			// other exception is wrapped below.
			throw e;
		} catch (Exception e) {
			throw new BuildException(e);
		}

	}

	public void setManifestFileDirectory(String manifestFileDirectory) {
		this.manifestFileDirectory = manifestFileDirectory;
	}

	public void setLibraryMapping(String libraryMapping) {
		this.libraryMapping = libraryMapping;
	}

	public void setSystemref(String systemref) {
		this._systemref = systemref;
	}

}
