/*
 * Copies the objects listed in a manifest from their libraries into target libraries named by a
 * mapping file read from the host's IFS. execute parses the manifest and keeps only the objects
 * that exist on the host. For each one it looks up the target library, creates that library if
 * needed, checks that any same-named object there may be overwritten, and runs a CPYOBJ task. Each
 * child task is given the same systemRef.
 */
package com.ibm.teamp.ibmi.promotion.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.etools.iseries.comm.ISeriesListObjects;
import com.ibm.etools.iseries.comm.QSYSCheckUserAuthority;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectNameOnly;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;
import com.ibm.iant.taskdefs.CPYOBJTask;
import com.ibm.iant.taskdefs.CRTLIBTask;
import com.ibm.teamp.ibmi.automation.toolkit.IBMiObjectValidater;
import com.ibm.teamp.ibmi.automation.toolkit.ManifestObjectParser;
import com.ibm.teamp.ibmi.automation.toolkit.ManifestObjectParser.IBMiObject;

import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

/**
 * 
 * Used by Promotion toolkit.
 * 
 */
public class CopyIBMiObjectsTask extends AbstractIBMiCommandTask {

	private String manifestFile;
	private String libraryMappingPropertiesFile;
	private String systemRef;
	/**
	 * Passed unchanged to every CPYOBJ call; empty by default.
	 */
	private String otherCopyOptions = "";

	public void execute() {
		try {
			ManifestObjectParser manifestObjectParser = new ManifestObjectParser();
			AS400 as400 = getAS400();
			List<IBMiObject> ibmiObjects = manifestObjectParser.getIBMiObjectsFromManifestFile(as400, manifestFile);
			IBMiObjectValidater objectValidator = new IBMiObjectValidater(as400, ibmiObjects);
			List<IBMiObject> existingObjects = objectValidator.getExistingObjects();
			Properties properties = getLibraryMappingProperties(as400);
			for (IBMiObject fromObject : existingObjects) {
				String fromLib = fromObject.getLibrary();
				String toLib = null;
				// Every source library must be a key in the mapping file: a line DEVLIB=QALIB
				// sends DEVLIB/PGM1 to QALIB, while an object in an unmapped library stops the
				// run, and later objects are not copied.
				if (properties.getProperty(fromLib) == null) {
					throw new BuildException("The user did not specify where to copy this object "
							+ fromObject.getLibrary() + '/' + fromObject.getObjectName() + '.'
							+ fromObject.getObjectType());
				} else {
					toLib = properties.getProperty(fromLib);
				}
				// Runs once per object, so a target library shared by several objects is checked
				// on each pass.
				createLibrary(toLib, as400);
				if (canCopy(fromObject, toLib, as400)) {
					CPYOBJTask copyTask = new CPYOBJTask();
					copyTask.setFromlibrary(fromObject.getLibrary());
					copyTask.setFromobject(fromObject.getObjectName());
					copyTask.setFromobjecttype(fromObject.getObjectType());
					copyTask.setTolibrary(toLib);
					copyTask.setProject(getProject());
					copyTask.setSystemref(systemRef);
					copyTask.setNewobject(fromObject.getObjectName());
					copyTask.setOtheroptions(otherCopyOptions);
					copyTask.execute();
				}
			}

		} catch (BuildException e) {
			throw e;
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	/**
	 * The value is used as the manifest file path given to the parser.
	 */
	public void setManifestFileDirectory(String manifestFile) {
		this.manifestFile = manifestFile;
	}

	public void setLibraryMappingPropertiesFile(String libraryMappingPropertiesFile) {
		this.libraryMappingPropertiesFile = libraryMappingPropertiesFile;
	}

	/**
	 * Kept for the child CPYOBJ and CRTLIB tasks and also set on the superclass.
	 */
	public void setSystemRef(String systemRef) {
		this.systemRef = systemRef;
		super.setSystemref(systemRef);
	}

	public void setOtherCopyOptions(String otherCopyOptions) {
		this.otherCopyOptions = otherCopyOptions;
	}

	/**
	 * Reads the mapping from the host's IFS, not the local file system, in Properties key=value
	 * format.
	 */
	private Properties getLibraryMappingProperties(AS400 connection) throws Exception {
		Properties properties = new Properties();
		IFSFileInputStream propsFile = new IFSFileInputStream(new IFSFile(connection, libraryMappingPropertiesFile));
		properties.load(propsFile);
		propsFile.close();
		return properties;
	}

	/**
	 * Never returns false; it either returns true or throws. The authority check runs only when
	 * the listing finds exactly one object of that name and type in the target library. The
	 * connected user must then be able to write both the library and that object.
	 */
	private boolean canCopy(IBMiObject fromObject, String toLib, AS400 as400) throws BuildException {
		try {
			// look for an existing object of the same name and type in the target library
			ISeriesObjectFilterString objectFilterString = new ISeriesObjectFilterString();
			objectFilterString.setObject(fromObject.getObjectName());
			objectFilterString.setObjectType(fromObject.getObjectType());
			objectFilterString.setLibrary(toLib);
			ISeriesListObjects listObjects = new ISeriesListObjects(as400);
			List objectList = listObjects.getList(objectFilterString);
			if (objectList.size() == 1 && objectList.get(0) instanceof IISeriesHostObjectNameOnly) {
				IFSFile ifsFile = new IFSFile(as400, getBaseIFSPath(toLib) + toLib + ".LIB");
				QSYSCheckUserAuthority checkUserAuthority = new QSYSCheckUserAuthority(as400, as400.getUserId(), toLib,
						fromObject.getObjectName(), fromObject.getObjectType());
				if (!ifsFile.canWrite() || !checkUserAuthority.canWrite())
					throw new BuildException("The user does not have permissions to override object "
							+ toLib + '/'
							+ fromObject.getObjectName() + '.'
							+ fromObject.getObjectType());
			}
			return true;
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	/**
	 * Looks for the library by its IFS path, such as the base path followed by QALIB.LIB, and runs
	 * CRTLIB in the task's ASP group only when the library is absent. Any failure becomes a
	 * BuildException whose message names only the library.
	 */
	private void createLibrary(String libraryname, AS400 as400) throws BuildException {
		try {
			IFSFile ifsFile = new IFSFile(as400, getBaseIFSPath(libraryname) + libraryname + ".LIB");
			if (!ifsFile.exists()) {
				CRTLIBTask crtLibTask = new CRTLIBTask();
				crtLibTask.setLibraryname(libraryname);
				crtLibTask.setProject(getProject());
				crtLibTask.setSystemref(systemRef);
				crtLibTask.setASPGroupName(getASPGroupName());
				crtLibTask.execute();
			}
		} catch (Exception e) {
			throw new BuildException(" Cannot create library" + libraryname);
		}
	}

}
