/*
 * Backs up, on an IBM i system, the libraries a package deployment will change, so that the
 * deployment can be rolled back, and records what the rollback and the deployment change. execute
 * resolves paths and options from project properties and loads the library mapping. It then reads
 * the package manifest, XML or the older line-based form, to fill shared collections of saved
 * objects, omitted objects and touched libraries. getSaveCommand turns each existing library into
 * a SAVLIB that omits objects outside the package. saveRollback wraps these in save-file create,
 * delete and copy commands, runs them remotely, and checks which package objects are absent on the
 * server; those results feed the rollback manifest and, for XML definitions, a delta-deploy
 * manifest. The collections are filled once per run and read by later steps, so the manifest must
 * be parsed before saveRollback runs.
 */
package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSFileReader;
import com.ibm.as400.access.IFSFileWriter;
import com.ibm.etools.iseries.comm.ISeriesListObjects;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.iant.IBMiLibraryValidator;
import com.ibm.iant.IBMiRemoteCommandUtils;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;
import com.ibm.iant.taskdefs.CRTLIBTask;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.team.enterprise.automation.manifest.Container;
import com.ibm.team.enterprise.automation.manifest.Manifest;
import com.ibm.team.enterprise.automation.manifest.ManifestReader;
import com.ibm.team.enterprise.automation.manifest.ManifestWriter;
import com.ibm.team.enterprise.automation.manifest.Resource;
import com.ibm.team.enterprise.deployment.toolkit.util.CheckDeploymentVersions;
import com.ibm.team.enterprise.deployment.toolkit.util.ContainerMappingProperties;
import com.ibm.teamp.ibmi.automation.toolkit.util.IBMiUSRSPC;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

/**
 * Runs as an Ant task on the connection from the command-task base class; any setting its setter
 * left unset is filled from project properties in execute.
 */
public class IBMiSaveRollbackTask extends AbstractIBMiCommandTask {
	
	/**
	 * Key of the line in the older package manifest that states how many save files it lists; a
	 * count that differs from the save files found only logs a warning.
	 */
	private final String NUM_OUTPUT_LIBRARIES_PROP = "Bundle-NumberOfOutputLibraries";
	private final String PROPERTY_SEPARATOR = ":";
	/**
	 * Fallback library for the intermediate save files when none is configured; both saveRollback
	 * and getSaveCommand apply it, whichever runs first.
	 */
	private final String TEMP_LIBRARY = "QTEMP";
	private final String SLASH = "/";
    private final String FALSE = "false";
	
	/*
	 * Network connection information used by the various run classes.
	 */
	private AS400 connection;
	private String localPackageDir;
	private String intermediateSaveFileLibrary;
	private String packageManifestFile;
	/**
	 * Resolved in execute to a project property or, failing that, to a file in the local package
	 * directory whose name depends on the definition version.
	 */
	private String restoreMappingFilePath;
	private String rollbackDir;
	/**
	 * Path of an optional manifest listing objects to leave out of the backup; only the XML parser
	 * reads it.
	 */
	private String omitRollbackFile;
    /**
     * Maps package library names to the libraries actually deployed to; it is loaded once and
     * reused, and when it is empty every name maps to itself.
     */
    Properties restoreMappingProperties = null;
	
	/**
	 * Every manifest resource, grouped under its container name as written in the package before
	 * mapping; the manifest writers map each key again when they build containers.
	 */
	private final Hashtable<String,HashSet<Resource>> packageManifestResources = new Hashtable<String,HashSet<Resource>>();
	/**
	 * Remote commands run in one batch: the SAVLIB commands are added first, and saveRollback
	 * later puts the save-file setup in front of them and the copy commands after them.
	 */
	private final Vector<String> saveCmds = new Vector<String>();
    /**
     * Package container names with at least one object to back up; each yields at most one SAVLIB.
     */
    private final Vector<String> savefiles = new Vector<String>();
    /**
     * Containers whose objects were all left out of the backup; their libraries are still tracked
     * for the rollback manifest.
     */
    private final Vector<String> savefilesOmitted = new Vector<String>();
	/**
	 * Mapped libraries that exist on the server and get a SAVLIB, in the order their save commands
	 * were built.
	 */
	private final Vector<String> saveLibs = new Vector<String>();
	/**
	 * Mapped libraries of fully omitted containers that do not exist on the server yet; the
	 * manifest writers handle these per object, like saved libraries, rather than as whole
	 * containers.
	 */
	private final Vector<String> omittedLibsCreated = new Vector<String>();
	/**
	 * Entries of the form MAPPEDLIB/NAME.*TYPE; a server object whose key is absent here is
	 * excluded from its library's SAVLIB.
	 */
	private final HashSet<String> rstObjs = new HashSet<String>();
	/**
	 * Objects to back up, as LIB/NAME.*TYPE under the package's own library name; getDltObjects
	 * maps the library before it checks the server.
	 */
	private final Vector<String> saveObjs = new Vector<String>();
	/**
	 * Objects left out of the backup, as MAPPEDLIB/NAME.TYPE with the leading asterisk removed,
	 * the same form the manifest writers build for comparison.
	 */
	private final Vector<String> saveObjsOmitted = new Vector<String>();
	/**
	 * Package objects missing from their existing target library when checked, in
	 * MAPPEDLIB/NAME.TYPE form; the rollback deletes these instead of restoring them.
	 */
	private final Vector<String> dltObjs = new Vector<String>();
	/**
	 * Omitted objects missing from their existing target library when checked; the delta manifest
	 * lists them as created.
	 */
	private final Vector<String> createdObjectsOmitted = new Vector<String>();
	private final Vector<String> allLibs = new Vector<String>(); // Contains all of output libs, used for rollback manifest
	private boolean migratePfData = false;
	/**
	 * Cleared when the matching project property is false in any letter case; physical files with
	 * data are then left out of the backup.
	 */
	private boolean savePfForRollback = true;
	/**
	 * When true, each SAVLIB also saves private authorities with PVTAUT(*YES).
	 */
	private boolean pvtautOption = false;
	
    public String getRollbackDir() {
		return rollbackDir;
	}

	public void setRollbackDir(String rollbackDir) {
		this.rollbackDir = rollbackDir;
	}


    /**
     * Fills each setting its setter left null from project properties, then reads the manifest and
     * saves the rollback; any failure, including a missing manifest, is rethrown as a
     * BuildException carrying the original message.
     */
    public void execute() throws BuildException {	    
	    // Falls back to the connection from the base class; that may still be null, which is
	    // logged further down rather than thrown.
	    if (connection == null){
			connection = this.getAS400();
		}	   	
		Project proj = getProject();	
	    if (localPackageDir == null) {
		    localPackageDir = proj.getProperty("team.deploy.common.localPackageRoot.dir");	    		
	    }
	    if (intermediateSaveFileLibrary == null) {
			intermediateSaveFileLibrary = proj.getProperty("team.deploy.ibmi.intermediateSaveFileLibrary");	    	    	    
			// A name in double quotes is kept as typed; an unquoted name is folded to upper case,
			// so mylib becomes MYLIB.
			if (intermediateSaveFileLibrary != null && !intermediateSaveFileLibrary.startsWith("\"")) {
				intermediateSaveFileLibrary = intermediateSaveFileLibrary.toUpperCase();
			}
	    }
	    
	    // An empty string counts as unset here, while the other settings are checked only for
	    // null.
	    if (restoreMappingFilePath == null || restoreMappingFilePath.equals("")) {
			restoreMappingFilePath = proj.getProperty("team.deploy.common.restoreMappingPath");	    	    
	    	if (restoreMappingFilePath == null || restoreMappingFilePath.equals("")) {
	    		// Definitions after version 3.0 use the XML container mapper; older ones use the
	    		// map.mf properties file.
	    		if (CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj)) {
	    			restoreMappingFilePath = localPackageDir + SLASH + "containerMapper.xml";
	    		} else {
	    			restoreMappingFilePath = localPackageDir + SLASH + "map.mf";
	    		}
	    	}
	    }
	    
        if (omitRollbackFile == null) {
            omitRollbackFile = proj.getProperty("team.deploy.common.exclude.file.rollback");
        }

	    String restorePfDataOption = proj.getProperty("team.deploy.ibmi.pfRestoreMethod");
	    // Only the exact upper-case value MIGRATE sets the flag; any other value leaves it false.
	    if (restorePfDataOption != null && "MIGRATE".equals(restorePfDataOption)) {
	    	migratePfData = true;
	    }
	    
		String savePfForRollbackOption = proj.getProperty("team.deploy.ibmi.savePfForRollback");
		if (savePfForRollbackOption != null && FALSE.equalsIgnoreCase(savePfForRollbackOption)) {
			savePfForRollback = false;
		}
	    
		// Boolean.parseBoolean yields false for a missing property, so private authorities are
		// saved only when the property is true.
		pvtautOption = Boolean.parseBoolean(this.getProject().getProperty(
		        "team.package.ibmi.pvtautOption"));
		try {	
			// Loaded before the manifest is read, because every container and object name is
			// mapped through it during parsing.
			restoreMappingProperties = getRestoreMappingProperties(proj);
		    if (rollbackDir == null) {
				rollbackDir = proj.getProperty("team.deploy.common.rollback.dir");
		    }						
			if (CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj)) {
					packageManifestFile = localPackageDir + SLASH + "packageManifest.xml";
				} else {
					packageManifestFile = localPackageDir + SLASH + "package.mf";
				}      
				// Without a connection nothing is saved, and execute returns normally after
				// logging the error.
				if (connection == null) {
					log(Messages.IBMiSaveRollbackTask_NO_IBMI_CONNECTION_AVAILABLE, Project.MSG_ERR);
				} else {
				    final IFSFile mf = new IFSFile(connection, packageManifestFile);
				    final IFSFile rollbackIFSDir = new IFSFile(connection, rollbackDir);		    
				    if (!mf.exists()){
						throw new BuildException(NLS.bind(Messages.IBMiSaveRollbackTask_PACKAGE_MANIFEST_FILE_NOT_FOUND, packageManifestFile));
				    }
				    // The rollback directory is created with any missing parents, so the copy
				    // commands and manifests can write into it.
				    if (!rollbackIFSDir.exists()){
				    	rollbackIFSDir.mkdirs();
				    }
			            		
					// Both parsers fill the shared collections and saveCmds, and saveRollback only
					// reads them, so this call has to come first.
					if (CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj)) {
						createSavfCmdsFromPackageManifestXML(mf);
					}
					else {
						createSavfCmdsFromPackageManifest(mf);
					}
				    
					// The fields are passed as arguments, so inside saveRollback the parameters
					// and the fields name the same collections.
					saveRollback(saveCmds, saveLibs, allLibs, proj);
				}
			}
		catch (Exception e) {
			throw new BuildException(e.getMessage(), e);
		}
    }

	/**
	 * Every container must be an IBMiLibrary and every resource an IBMiObject, or the build fails.
	 * Resources are sorted into saved or omitted and containers into backed-up or fully omitted,
	 * and only then are the save commands built.
	 */
	private void createSavfCmdsFromPackageManifestXML(final IFSFile mf) throws BuildException {
		InputStream packageManifestXMLStream = null;
		try{
			packageManifestXMLStream = new IFSFileInputStream(mf);
			Manifest packageManifest = ManifestReader.getInstance().getManifest(packageManifestXMLStream);
			List<Container> containers =  packageManifest.getContainers();
			Manifest omitFileForRollback = null;
			
			//If an Ommit File for Rollback is specified by the user, we need to obtain the different containers/resources defined there
			if (omitRollbackFile != null && !omitRollbackFile.equals("")) {
				IFSFile rf = new IFSFile(connection, omitRollbackFile);
			    InputStream omitFileForRollbackStream = new IFSFileInputStream(rf);	
			    omitFileForRollback = ManifestReader.getInstance().getManifest(omitFileForRollbackStream);
			}

			for (Container container: containers){
				if (!container.getType().equals("IBMiLibrary")) {
					throw new BuildException(Messages.IBMiSaveRollbackTask_CONTAINER_TYPE_MUST_BE_IBMILIBRARY);
				}
				boolean resourceSaved = false;
				Iterator<Resource> resourceIterator = container.getResourcesIterator();
				HashSet<Resource> manifestResources = null;
				// A container name seen again reuses its resource set, so duplicate containers
				// merge here, and getSaveCommand later ignores the repeated library.
				if (packageManifestResources.containsKey(container.getName())){
					manifestResources = packageManifestResources.get(container.getName());
				}
				else{
					manifestResources = new HashSet<Resource>();
					packageManifestResources.put(container.getName(), manifestResources);
				}
				while (resourceIterator.hasNext()) {
					final Resource resource = resourceIterator.next();						
					if (!resource.getType().equals("IBMiObject")) {
						throw new BuildException(Messages.IBMiSaveRollbackTask_RESOURCE_TYPE_MUST_BE_IBMIOBJECT);
					}
					// Mapping uses the package container name; if the mapping is not empty and
					// lacks that name, getMappedLibName throws.
					String libName = getMappedLibName(restoreMappingProperties, container.getName());
					manifestResources.add(resource);
					// Example: container DEVLIB mapped to PRODLIB, with resource PGM1 of type
					// *PGM, adds PRODLIB/PGM1.*PGM to rstObjs and DEVLIB/PGM1.*PGM to saveObjs; if
					// the resource is omitted it adds PRODLIB/PGM1.PGM to saveObjsOmitted.
					if(shouldSaveResource(resource, libName, omitFileForRollback)) {
						rstObjs.add(libName + "/" + resource.getName() + "." + resource.getIbmiType());						
						saveObjs.add(container.getName() + "/" + resource.getName() + "." + resource.getIbmiType()); //the container object stores the pre-mapped library name
						resourceSaved = true;
					}
					else {
						saveObjsOmitted.add(libName + "/" + resource.getName() + "." + resource.getIbmiType().substring(1)); // substring to remove the starting * 
					}
				}
				// One saved resource is enough for the whole container to get a SAVLIB; its other
				// objects are excluded there through rstObjs.
				if (resourceSaved) {
					savefiles.add(container.getName());
				}
				else {
					savefilesOmitted.add(container.getName()); // no resources were saved from the container, thus we should not restore it. 
				}
			}
		    packageManifestXMLStream.close();
			// Save commands are built only after all containers are read, because getSaveCommand
			// consults rstObjs, which by then holds every saved object.
			for (final String savfile : savefiles) {
				String saveCmd = getSaveCommand(savfile);
			    if (saveCmd != null) {
			    	saveCmds.add(saveCmd);
			    }
			}
			
			// Runs after the save commands, so a library that getSaveCommand already put in
			// allLibs is neither added twice nor marked as newly created.
			for (final String savfile : savefilesOmitted) {
				updateAllLibsListWithOmits(savfile);
			}
		} catch (Exception e) {
			throw new BuildException(e.getMessage(), e);
		}
	}

/**
     * @param savf
     */
	private void updateAllLibsListWithOmits(String savf) {			
		// Registers the library of a fully omitted container in allLibs, mapped the same way as
		// the saved libraries; if the library does not exist on the server yet, it is also
		// remembered in omittedLibsCreated. A null name is ignored.
		if(savf!=null){
			final String savfName = getSavfName(savf); 
			String libName = getMappedLibName(restoreMappingProperties, savfName);						
			if (!allLibs.contains(libName)) {
				allLibs.add(libName); // add to allLibs for rollback.						
				// Remember libraries that do not exist on the server yet
				if (!libraryExistsOnServer(connection, libName)){
					omittedLibsCreated.add(libName);
				}
			}
		}
	}
	
	/**
	 * Decides for each resource whether it goes into the backup. The caller passes the mapped
	 * library name as the second argument, and the omit-manifest container must match it exactly;
	 * inside that container a resource matches by name alone, whatever its object type.
	 */
	private boolean shouldSaveResource(Resource omitResource, String containerName, Manifest omitFileForRollback){
		// With savePfForRollback off, physical files holding data (type *FILE, attribute PF-DTA)
		// are not backed up.
		if (!savePfForRollback && "*FILE".equals(omitResource.getIbmiType()) && "PF-DTA".equals(omitResource.getIbmiAttrribute())){
			return false;
		}
		
		// A null omit manifest means the user omitted nothing, so every other resource is saved.
		if (omitFileForRollback != null){
			List<Container> containers =  omitFileForRollback.getContainers();
			
			for (Container user_omit_container: containers){
				if (user_omit_container.getType().equals("IBMiLibrary") && user_omit_container.getName().equals(containerName)) {
					Iterator<Resource> resourceIterator = user_omit_container.getResourcesIterator();
					
					while (resourceIterator.hasNext()) {
						final Resource user_omit_resource = resourceIterator.next();
						
						if (user_omit_resource.getType().equals("IBMiObject")) {
							if (user_omit_resource.getName().equals(omitResource.getName())){
								return false;
							}
						}
					}
				}
			}
		}
		
		return true;		
	}
	

	/**
	 * Parses the older line-based manifest, where save files appear as SAVF-...-file entries and
	 * objects as SAVF-...-object[ entries, and compares the stated count with the save files
	 * found.
	 */
	private void createSavfCmdsFromPackageManifest(final IFSFile mf) throws AS400SecurityException, IOException, Exception {
		String mfLine = null;
		String savf = null;
		String object = null;
		String numFiles = null;
		
		// find() matches anywhere in the line, and the matched key is handed to getPropertyValue,
		// which cuts the value at the first colon.
		Pattern savfFilePattern = Pattern.compile("SAVF-.*-file");
		Pattern savfObjectPattern = Pattern.compile("SAVF-.*-object\\[");
		Matcher matchedSavfFile;
		Matcher matchedObject;
		
		final BufferedReader reader = new BufferedReader(new IFSFileReader(mf));
	    while ((mfLine = reader.readLine())!= null){
	    	if (mfLine.startsWith(NUM_OUTPUT_LIBRARIES_PROP)){
	    		numFiles = getPropertyValue(mfLine, NUM_OUTPUT_LIBRARIES_PROP, PROPERTY_SEPARATOR);
	    	}
			matchedSavfFile = savfFilePattern.matcher(mfLine);
			if (matchedSavfFile.find()){
				savf = getPropertyValue(mfLine, mfLine.substring(matchedSavfFile.start(),matchedSavfFile.end()), PROPERTY_SEPARATOR);
				savefiles.add(savf);
			}
			matchedObject = savfObjectPattern.matcher(mfLine);
			if (matchedObject.find()){
				object = getPropertyValue(mfLine, mfLine.substring(matchedObject.start(),matchedObject.end()), PROPERTY_SEPARATOR);
				saveObjs.add(object);
				// With MYLIB mapped to PRODLIB, object MYLIB/PGM1.*PGM adds PRODLIB/PGM1.*PGM; the
				// object must contain a slash, or getLibName throws.
				rstObjs.add(getMappedLibName(restoreMappingProperties, getLibName(object)) + object.substring(object.indexOf(SLASH)));
			}
	    }
	    reader.close();
		for (final String savfile : savefiles) {
			String saveCmd = getSaveCommand(savfile);
		    if (saveCmd != null) {
		    	saveCmds.add(saveCmd);
		    }
		}
	    
	    // The manifest must contain the count line: if numFiles is null, Integer.parseInt throws
	    // NumberFormatException, which execute wraps in a BuildException.
	    if (savefiles.size() != Integer.parseInt(numFiles)){
	    	log(NLS.bind(Messages.IBMiSaveRollbackTask_PROPERTY_DOESNT_EQUAL_NUMBER_OF_SAVF_FILES_TO_RESTORE, packageManifestFile), Project.MSG_WARN);	    	
	    }
	}
    
	/**
	 * Runs the collected commands and writes the rollback records. It returns true on every path
	 * that does not throw, including when there is no usable connection, in which case nothing is
	 * saved.
	 */
	private boolean saveRollback(final Vector<String> saveCmds, final Vector<String> saveLibraries, final Vector<String> allLibraries, final Project project) throws BuildException {
		if (connection == null || !connection.isConnected()) {
			log(Messages.IBMiSaveRollbackTask_NO_IBMI_CONNECTION_AVAILABLE, Project.MSG_ERR);
			return true;
		}
		
		try {
			if (intermediateSaveFileLibrary == null){
				intermediateSaveFileLibrary = TEMP_LIBRARY;
			}
			// When no existing library needs saving, no commands run, but a rollback manifest is
			// still written if any library was touched.
			if (!saveLibraries.isEmpty()) {
				// The intermediate library is created only if it is missing, before any CRTSAVF
				// runs against it.
				createLibrary(intermediateSaveFileLibrary, connection);
				String timestamp = null;
				// A timestamp folder receives an extra copy of each save file: the full-package
				// timestamp for a complete package, otherwise the update timestamp; older
				// definitions get no copy.
				if (CheckDeploymentVersions.isDefinitionVersionGreaterThan30(project)) {
					String isCompletePackageValue = project.getProperty("team.deploy.common.isCompletePackage");
					if (Boolean.parseBoolean(isCompletePackageValue)) {
						timestamp = project.getProperty("team.deploy.common.newDeployTimeStamp");
					}else {
						timestamp = project.getProperty("team.deploy.common.newUpdateDeployTimeStamp");
					}
				}		
				for (String library : saveLibraries) {
					//Create intermediate save files for each library being written
					String crtSavfCmd = "CRTSAVF FILE" + "(" + intermediateSaveFileLibrary + "/" + library + ")";
					// Inserting at index 0 puts every save-file setup ahead of the SAVLIB commands
					// built earlier. For libraries A then B the batch becomes DLTF B if present,
					// CRTSAVF B, DLTF A if present, CRTSAVF A, SAVLIB A, SAVLIB B, then the copy
					// commands in library order.
					saveCmds.add(0, crtSavfCmd);
					
					// Check to see if intermediate save file already exists 
					ISeriesObjectFilterString objectFilterString = new ISeriesObjectFilterString();
					objectFilterString.setObject(library);
				    objectFilterString.setObjectType("*FILE");
				    objectFilterString.setLibrary(intermediateSaveFileLibrary);
				    ISeriesListObjects listObjects = new ISeriesListObjects(getAS400());
				    // Only the size of the listing matters: any *FILE with the library's name in
				    // the intermediate library triggers a delete.
				    List objectList = listObjects.getList(objectFilterString);
					// Delete intermediate save file if it already exists
				    if (objectList.size() != 0){				    	
    					String dltSavfCmd = "DLTF FILE" + "(" + intermediateSaveFileLibrary + "/" + library + ")";
    					// Inserted at index 0 after its CRTSAVF, so an existing save file is
    					// removed before it is created again.
    					saveCmds.add(0, dltSavfCmd);				    	
				    }
					
					// Copy the save file to the rollback directory
					String copyCmd = "CPYTOSTMF TOSTMF('" + rollbackDir + "/" + library + ".savf" + "') FROMMBR('" + getBaseIFSPath(intermediateSaveFileLibrary) + intermediateSaveFileLibrary + ".LIB" + "/" + library + ".FILE" + "') STMFOPT(*REPLACE)";	
					saveCmds.add(copyCmd);
					
					// The timestamp folder is created directly over IFS, not by a remote command,
					// and receives a second copy of the same save file.
					if (CheckDeploymentVersions.isDefinitionVersionGreaterThan30(project) && (timestamp != null)) {
						IFSFile timstampDir = new IFSFile(connection, rollbackDir + SLASH + timestamp);
						if (!timstampDir.exists()) {
							timstampDir.mkdir();
						}
						copyCmd = "CPYTOSTMF TOSTMF('" + rollbackDir + "/"+ timestamp + "/" + library + ".savf" + "') FROMMBR('" + getBaseIFSPath(intermediateSaveFileLibrary) + intermediateSaveFileLibrary + ".LIB" + "/" + library + ".FILE" + "') STMFOPT(*REPLACE)";
						saveCmds.add(copyCmd);
					}
				}
				// Save Libraries
				if (!IBMiRemoteCommandUtils.
						executeRemoteCommands(saveCmds, "SAV", this, connection, false)) {
					// A failing command aborts the task before the intermediate save files are
					// deleted; the outer catch then rewraps this exception as the generic backup
					// error.
					throw new BuildException(Messages.IBMiRestorePackageTask_AT_LEAST_ONE_RSTOBJ_CMD_EXECUTION_FAILED);
				}
				else{				
					// delete the temporary save files on intermediateSaveFileLibrary				
					deleteTempSaveFiles(saveLibraries);				
				}
			}else {
				log(Messages.IBMiSaveRollbackTask_DEPLOYMENT_LIBRARIES_DONT_EXIST_NOBACKUP_MADE, Project.MSG_WARN);
			}

			if(!allLibraries.isEmpty()) {// Create rollback manifest
				// Both object checks run after the backup, and their results decide which objects
				// the manifests mark for deletion or creation.
				getDltObjects();
				getCreatedButOmittedObjects();
				// XML definitions get both manifests; older ones get only rollbackLibs.mf.
				if (CheckDeploymentVersions.isDefinitionVersionGreaterThan30(project)) {
					writeRollbackManifestXML(saveLibraries, allLibraries);
					writeDeltaDeployManifestXML(saveLibraries, allLibraries);
				} else{
					writeRollbackManifest(saveLibraries, allLibraries);				
				}
			}
		} catch (Exception e) {
			// Any exception, including the BuildException thrown above, is logged and rethrown as
			// the generic backup error with the original as its cause.
			log (e.toString());
			throw new BuildException(NLS.bind(Messages.IBMiSaveRollbackTask_UNEXPECTED_ERROR_BACKING_UP_LIBRARIES, getClass().getSimpleName()), e);		
		}
		return true;	
	}
	
	/**
	 * Builds rollbackManifest.xml from the resources grouped per container. No container is added
	 * unless at least one object was saved, but the file is still written, with an empty list.
	 */
	private void writeRollbackManifestXML(final Vector<String> saveLibraries, final Vector<String> allLibraries) throws Exception {
		
		Set<String> oldContainerNames = packageManifestResources.keySet();
		Manifest rollbackManifest = new Manifest();
		rollbackManifest.setType("MANIFEST_LIST");
		if (saveObjs.size() > 0){ // containers are only written when objects were saved
			for (String oldContainerName: oldContainerNames){
				HashSet<Resource> originalResourceSet = packageManifestResources.get(oldContainerName);
				// Every mapped name must be a valid library name, or the build fails and reports
				// that name.
				String newContainerName = getMappedLibName(restoreMappingProperties, oldContainerName);
				if(IBMiLibraryValidator.isValidLibraryName(newContainerName)){
					//the container was not saved, so it cannot be restored and has to be deleted
					if (!saveLibraries.contains(newContainerName) && !omittedLibsCreated.contains(newContainerName)){	
						
						// Reached when the library was neither saved nor newly created for omitted
						// objects; it is then deleted as a whole, and omitted objects are not
						// listed among its resources.
						Container newContainer = new Container();
						newContainer.setName(newContainerName);
						newContainer.setType("IBMiLibrary");
						newContainer.setChangeType("DELETE");												
						
						//rollback must not contain resources that are being omited
						Iterator<Resource> resIterator = originalResourceSet.iterator();
						while (resIterator.hasNext()) {
							Resource resource = resIterator.next();
							// Keys take the form MAPPEDLIB/NAME.TYPE without the asterisk,
							// matching saveObjsOmitted and dltObjs; for PRODLIB and PGM1 of type
							// *PGM the key is PRODLIB/PGM1.PGM.
							String object = newContainerName + SLASH + resource.getName()+ "." + resource.getIbmiType().substring(1);
							if (!saveObjsOmitted.contains(object)){
								newContainer.addResource(resource);
							}
						}
						
						rollbackManifest.addDeletedContainer(newContainer);
						
					}
					//otherwise delete only the objects added by the deployment and restore the others
					else {								
						// Both halves use change type UPDATE: one lists the objects to delete on
						// rollback, the other the objects to restore.
						Container containerWithDeletedResources = new Container();
						Container containerWithUpdatedResources = new Container();

						containerWithDeletedResources.setName(newContainerName);
						containerWithUpdatedResources.setName(newContainerName);
						containerWithDeletedResources.setType("IBMiLibrary");
						containerWithUpdatedResources.setType("IBMiLibrary");
						containerWithDeletedResources.setChangeType("UPDATE");
						containerWithUpdatedResources.setChangeType("UPDATE");

						Iterator<Resource> resIterator = originalResourceSet.iterator();
						while (resIterator.hasNext()) {
							Resource resource = resIterator.next();
							String object = newContainerName + SLASH + resource.getName()+ "." + resource.getIbmiType().substring(1);
							// dltObjs holds package objects that were absent from the library when
							// checked, so the rollback removes them; every other object that was
							// not omitted is restored from the save file.
							if (dltObjs.contains(object)) {
								containerWithDeletedResources.addResource(resource);
							}else {
								//must not contain resources that are being omited
								if (!saveObjsOmitted.contains(object)){
									containerWithUpdatedResources.addResource(resource);
								}
							}
						}
						//PackageManifest does not allow empty containers
						if (containerWithDeletedResources.getResourcesIterator().hasNext()) {
							rollbackManifest.addDeletedContainer(containerWithDeletedResources);
						}
						if (containerWithUpdatedResources.getResourcesIterator().hasNext()) {
							rollbackManifest.addUpdatedContainer(containerWithUpdatedResources);
						}
					}
				}else{
					throw new BuildException(NLS.bind(Messages.IBMiSaveRollbackTask_RESTORE_LIBRARY_NOT_VALID_NAME, newContainerName));
				}
			}
		}
		
		// The file lives in rollbackDir, and createNewFile does nothing when it already exists.
		final IFSFile rollbackXMLFile = new IFSFile(connection, rollbackDir + SLASH + "rollbackManifest.xml");
		rollbackXMLFile.createNewFile();
		OutputStream rollbackXMLStream = new IFSFileOutputStream(rollbackXMLFile);
		ManifestWriter.getInstance().write(rollbackXMLStream, rollbackManifest);	
		rollbackXMLStream.close();
	}
	
	
	/**
	 * Builds deltaDeployed.xml, which describes what the deployment adds or changes; unlike the
	 * rollback manifest, its containers are listed even when no object was saved.
	 */
	private void writeDeltaDeployManifestXML(final Vector<String> saveLibraries, final Vector<String> allLibraries) throws Exception {
		
		Set<String> oldContainerNames = packageManifestResources.keySet();
		Manifest deltaDeployManifest = new Manifest();
		deltaDeployManifest.setType("MANIFEST_LIST");
		for (String oldContainerName: oldContainerNames) {
			HashSet<Resource> originalResourceSet = packageManifestResources.get(oldContainerName);
			String newContainerName = getMappedLibName(restoreMappingProperties, oldContainerName);
			if(!IBMiLibraryValidator.isValidLibraryName(newContainerName)){
				throw new BuildException(NLS.bind(Messages.IBMiSaveRollbackTask_RESTORE_LIBRARY_NOT_VALID_NAME, newContainerName));
			}
			// A library that was neither saved nor newly created for omitted objects is reported
			// as added as a whole, with all of its resources, omitted ones included.
			if (!saveLibraries.contains(newContainerName) && !omittedLibsCreated.contains(newContainerName)){
				
				final Container newContainer = new Container();
				newContainer.setName(newContainerName);
				newContainer.setType("IBMiLibrary");
				newContainer.setChangeType("ADD");

				Iterator<Resource> resIterator = originalResourceSet.iterator();

				while (resIterator.hasNext()) {
					Resource resource = resIterator.next();
					//The whole container is added, so all of its resources are listed
					newContainer.addResource(resource);
				}
				deltaDeployManifest.addCreatedContainer(newContainer);
				
			} else {
				final Container containerWithCreatedResources = new Container();
				final Container containerWithUpdatedResources = new Container();

				containerWithCreatedResources.setName(newContainerName);
				containerWithUpdatedResources.setName(newContainerName);
				containerWithCreatedResources.setType("IBMiLibrary");
				containerWithUpdatedResources.setType("IBMiLibrary");
				containerWithCreatedResources.setChangeType("UPDATE");
				containerWithUpdatedResources.setChangeType("UPDATE");

				Iterator<Resource> resIterator = originalResourceSet.iterator();

				while (resIterator.hasNext()) {
					Resource resource = resIterator.next();
					String object = newContainerName + SLASH + resource.getName()+ "." + resource.getIbmiType().substring(1);
					// An object that was absent on the server when checked, whether backed up or
					// omitted, is reported as created; all other objects are reported as updated.
					if (dltObjs.contains(object) || createdObjectsOmitted.contains(object)) {
						containerWithCreatedResources.addResource(resource);
					} else {
						containerWithUpdatedResources.addResource(resource);
					}
				}
				//PackageManifest does not allow empty containers
				if (containerWithCreatedResources.getResourcesIterator().hasNext()) {
					deltaDeployManifest.addCreatedContainer(containerWithCreatedResources);
				}
				if (containerWithUpdatedResources.getResourcesIterator().hasNext()) {
					deltaDeployManifest.addUpdatedContainer(containerWithUpdatedResources);
				}
			}	
		}
		// Written to localPackageDir, not to rollbackDir as the rollback manifest is.
		final IFSFile deltaDeployXMLFile = new IFSFile(connection, localPackageDir + SLASH + "deltaDeployed.xml");
		deltaDeployXMLFile.createNewFile();
		OutputStream deltaDeployXMLStream = new IFSFileOutputStream(deltaDeployXMLFile);
		ManifestWriter.getInstance().write(deltaDeployXMLStream, deltaDeployManifest);	
		deltaDeployXMLStream.close();
	}

	/**
	 * Removes the intermediate save file of each saved library in one batch; the caller runs this
	 * only after the copies succeeded, and failures here are only logged as warnings.
	 */
	private void deleteTempSaveFiles(Vector<String> savfs) {
		Vector<String> dltfCommandVector = new Vector<String>();
		for(final String lib: savfs){
			//delete the save file
			dltfCommandVector.add("DLTF FILE" + "(" + intermediateSaveFileLibrary + "/" + lib + ")");
		}
		try {
			if (!IBMiRemoteCommandUtils.executeRemoteCommands(dltfCommandVector, "DLTF",
					this, connection, false)){	
				// save file cleanup command execution failed
				log(Messages.IBMiRestorePackageTask_ERROR_ON_TEMP_SAVF_CLEANUP, Project.MSG_WARN); 		
			}
		} catch (final Exception e) {
			// save file cleanup command execution failed
			log(Messages.IBMiRestorePackageTask_ERROR_ON_TEMP_SAVF_CLEANUP, e, Project.MSG_WARN);
		}		    	
	}
    
    /**
     * Removes the directory structure and the extension from a save file path
     * i.e. rolltest will be returned from either dir/rolltest.savf or just /rolltest.savf
     * @param savf Save file path including the save file name
     * @return Just the save file name without the extension
     */
    private String getSavfName(String savf) {
    	// Remove any directory structure
    	int slashIndex = savf.lastIndexOf(SLASH);
    	// Both a slash and a dot are needed: dir/rolltest.savf gives rolltest, while a plain name
    	// such as MYLIB, or rolltest.savf without a slash, comes back unchanged.
    	int dotIndex = savf.lastIndexOf(".");
    	if ( slashIndex != -1 && dotIndex != -1 ) {
    		return savf.substring(slashIndex + 1, dotIndex);
    		}
    	else
    		return savf;
    }
    
    /**
     * Parses the library name from a library/object string
     * @param obj String of library and object separated by a /, ex: MYLIB/MYOBJ
     * @return the library name
     */
    private String getLibName(String obj) {
    	// The input must contain a slash, or substring(0, -1) throws; MYLIB/MYOBJ.PGM gives MYLIB.
    	int slashIndex = obj.indexOf(SLASH);
    	return obj.substring(0, slashIndex);
    }
    
    /**
     * Parses the object name from a library/object string
     * @param obj String of library and object separated by a /, ex: MYLIB/MYOBJ.PGM
     * @return The object name
     */
    private String getObjName(String obj) {
    	// Takes the text between the first slash and the last dot, so MYLIB/MYOBJ.*PGM gives
    	// MYOBJ.
    	int slashIndex = obj.indexOf(SLASH);
    	int dotIndex = obj.lastIndexOf(".");
    	return obj.substring((slashIndex + 1), dotIndex); //there will never be a * for the object name since it comes from the manifest.mf
    }
    
    /**
     * Parses the object extendedtype from a library/object string
     * @param obj String of library and object with type after a ., ex: MYLIB/MYOBJ.PGM
     * @return The extended object type
     */
    private String getObjType(String obj) {
    	// For MYLIB/MYOBJ.*PGM the text after the last dot is *PGM, returned as PGM, which matches
    	// the asterisk-free keys used by the manifests.
    	int dotIndex = obj.lastIndexOf(".");
    	String type = obj.substring(dotIndex + 1);    	
    	if ( type.startsWith("*")) {	// Remove any preceding *
    		return type.substring(1);    		
    	} else {
    		return type;
    	}
    }
        
    /**
     * Write out new mf file of rollback libraries
     * @param savedLibraries Vector of libraries that have been saved for rollback
     * @param allLibraries Vector of all libraries being written
     * @throws BuildException
     */
    public void writeRollbackManifest(final Vector<String> savedLibraries, final Vector<String> allLibraries) throws BuildException  {
    	// Writes rollbackLibs.mf for older definitions: one RST or DLT line per touched library,
    	// then one DLTOBJ line per object to delete. A BuildException passes through unchanged;
    	// other errors are wrapped.
    	try {
			
		final IFSFile mf = new IFSFile(connection, rollbackDir + "/" + "rollbackLibs.mf");
		// An earlier manifest is deleted first, so the file holds only this run's libraries.
		if (mf.exists())
				mf.delete();
		mf.createNewFile();
		// CCSID 1208 tags the stream file as UTF-8 before the writer opens it.
		mf.setCCSID(1208);
		final PrintWriter writer = new PrintWriter(new BufferedWriter(new IFSFileWriter(mf)));
			
    	// Saved libraries are restored, all others are deleted
    	for (String library : allLibraries) {
    		// Example: with allLibraries A and B and only A saved, the lines are RST: A and DLT:
    		// B.
    		if (savedLibraries.contains(library)) {
    			writer.println("RST: " + library); // Rollback manifest indicates libs to restore
    		} else {
    			writer.println("DLT: " + library); // Rollback manifest indicates libs to delete
    		}		
    	}
    	
		// Add the objects which need to be deleted when rollback: 
		// if the object we replaced was not on the server, it need to be deleted
		for (String obj : dltObjs) {
			writer.println("DLTOBJ: " + obj);
		}

		writer.flush();
		writer.close();
		}
    	catch(BuildException e)
    	{
    		throw e;
    	} catch (Exception e) {
			throw new BuildException(e);
		}
    }

	/**
	 * Records a deployment timestamp in rollbackDir/rollbackTimestamp, one per line; for a
	 * complete package the file is replaced, otherwise the timestamp is appended after the earlier
	 * ones.
	 */
	public void writeRollbackTimestamp(final Project proj, final String timestamp) throws BuildException {
		try {
			final IFSFile file = new IFSFile(connection, rollbackDir + "/" +"rollbackTimestamp");
			String isCompletePackageValue = proj.getProperty("team.deploy.common.isCompletePackage");
			
			//When CompletePackage is used we replace the current timestamp with the latest
			if (Boolean.parseBoolean(isCompletePackageValue) && file.exists()) {
				file.delete();
			}
			
			final BufferedWriter writer;
			if (!file.exists()){
				file.createNewFile();
				writer = new BufferedWriter(new IFSFileWriter(file));
			} else {
				writer = new BufferedWriter(new IFSFileWriter(file,true));
			}
			file.setCCSID(1208);
			writer.write(timestamp);
			writer.newLine();
			writer.flush();
			writer.close();
		}
		catch(BuildException e)
		{
			throw e;
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

    /**
     * Returns null when the name is null, when its mapped library was already handled, or when
     * that library does not exist on the server. Otherwise the library joins allLibs, and it also
     * joins saveLibs when it exists on the server.
     */
    private String getSaveCommand(String savf){
    	
    	String saveCmd = null;
    	// Set intermediateSaveFileLibrary value again, if it was not set in the execute
    	if (intermediateSaveFileLibrary == null){
    		intermediateSaveFileLibrary = TEMP_LIBRARY;
    	}
        if(savf!=null){
        	// SavfName does not include the full path
        	final String savfName = getSavfName(savf); 
        	
        	String libName = getMappedLibName(restoreMappingProperties, savfName);
					
	    	// allLibs also records which libraries have been handled, so each mapped library
	    	// yields at most one SAVLIB even if several save files map to it.
	    	if (!allLibs.contains(libName)) {
				allLibs.add(libName); //  add to allLibs for rollback.
				try {
					// Only libraries that exist on the server can be saved
	    			if (!libraryExistsOnServer(connection, libName)){
	    				log(NLS.bind(Messages.IBMiSaveRollbackTask_RUNTIME_LIBRARY_DOESNT_EXIST_AND_CANT_BE_BACKED_UP, libName),Project.MSG_WARN);
	    				
	    			} else {
	    				saveLibs.add(libName); // Only save libraries that exist

	    				Vector<String> objExclude = new Vector<String>();
	        			//Get the current library's objects from the server
	    			    IFSFile ifsFile = new IFSFile(connection, getBaseIFSPath(libName) + libName + ".LIB");
	    			    String pvtautString = getPvtautOption()?"PVTAUT(*YES) ":"";
	    			    // Saves the whole library to a save file of the same name in the
	    			    // intermediate library; everything not in the package is then excluded.
	    			    StringBuffer saveLibCmd = new StringBuffer("SAVLIB LIB(" + libName + ") DEV(*SAVF) SAVF(" + intermediateSaveFileLibrary + "/" + libName + ") " + pvtautString);
	    			    IFSFile[] objects = ifsFile.listFiles();
	    			    for(IFSFile file : objects) {
	    			        String name = file.getName();
	    			        //Parse file name
	    			        int lastDot = name.lastIndexOf(".");
	    			        // The IFS extension becomes the object type with an asterisk, so
	    			        // PGM2.PGM is checked against rstObjs as PGM2 of type *PGM.
	    			        String type = "*" + name.substring(lastDot + 1);
	    			        if(!isObjectInPackage(libName, name.substring(0, lastDot), type)){
	        					objExclude.add(name.substring(0, lastDot) + " " + type);
	    			        }
	    			    }
	    			    
	    			    // Example: a library holding PGM1.PGM and PGM2.PGM, with only PGM1 in the
	    			    // package, gets OMITOBJ((PGM2 *PGM) ) appended.
	    			    if(objExclude != null && objExclude.size() > 0){
	    			    	//Up to 300 omitted objects are listed in the command, more are passed in a user space
	    			    	if(objExclude.size() <= 300){
	    			    		saveLibCmd.append(" OMITOBJ(");
	    	    				for(String filter : objExclude) {
	        						saveLibCmd.append("(" + filter + ") ");
	        					}
	    	    				saveLibCmd.append(")");
	    			    	} else {
	    			    		// The user space is placed in the intermediate library, so that
	    			    		// library is created here if it is missing.
	    			    		createLibrary(intermediateSaveFileLibrary, connection);
	    			    		IBMiUSRSPC usrspc = new IBMiUSRSPC();
	    			    		usrspc.createUSRSPC(libName, getBaseIFSPath(intermediateSaveFileLibrary), intermediateSaveFileLibrary, new HashSet<>(), objExclude, connection, "", getPvtautOption());
		    					// SAVLIB then reads its omissions from the user space named after
		    					// the library in the intermediate library.
		    					saveLibCmd.append(" OMITOBJ(*USRSPC) CMDUSRSPC(" + intermediateSaveFileLibrary + "/" + libName + ")");
	    			    	}
						}
	    	    		
						saveCmd = String.valueOf(saveLibCmd);
	    	    		log(NLS.bind(Messages.IBMiSaveRollbackTask_SAVE_COMMAND, saveCmd), Project.MSG_WARN);        					
	    	    	}  
    			} catch(BuildException e) {
    				throw e;
    			} catch (Exception e) {
    				// Other failures while listing objects or creating the user space are wrapped
    				// in a BuildException.
    				throw new BuildException(e);
    			}
            }
        }
	    return saveCmd;
    }

    /**
     * The emptiness test reads the field while the lookup reads the argument; every caller passes
     * the field, so both agree. When mappings are loaded, an unmapped name fails the build and
     * DEVLIB=PRODLIB turns DEVLIB into PRODLIB; when none are loaded, DEVLIB stays DEVLIB.
     */
    private String getMappedLibName(Properties restoreMappings, String savfName)
    {
    	String libName =savfName;    	
    	    	
        if (restoreMappingProperties != null && !restoreMappingProperties.isEmpty()){
        	if (restoreMappings.getProperty(savfName) == null){
        		throw new BuildException(NLS.bind(Messages.IBMiSaveRollbackTask_NO_MAPPING_FOUND_FOR_LIBRARY, savfName));
        	}
        	libName = restoreMappings.getProperty(savfName);    		
        }
        return libName;
	}

	private boolean isObjectInPackage(String libName, String name, String type) {
    	// The key must use the mapped library and a type with an asterisk, for example
    	// PRODLIB/PGM1.*PGM.
    	return rstObjs.contains(libName + "/" + name + "." + type);
    }
    
    public boolean libraryExistsOnServer (AS400 connection, String libName){
    	return IAntTaskUtils.doesLibraryExist(connection, libName);
    }
    
    private String getPropertyValue(String line, String property, String separator){
    	// Skips the first separator and the one character after it; for SAVF-1-file:
    	// dir/MYLIB.savf this gives dir/MYLIB.savf.
    	int start = line.indexOf(separator);
    	return line.substring(start+2);
    }

    public void setLocalPackageDir(String dir) {
    	localPackageDir = dir;
    }

    /**
     * A value set here is used as given; only the project-property fallback in execute is
     * upper-cased.
     */
    public void setIntermediateSaveFileLibrary (String lib) {
    	intermediateSaveFileLibrary = lib;

    }

    public void setRestoreMappingFilePath (final String restorMappingFile) {
    	restoreMappingFilePath = restorMappingFile;
    }
    
    /**
     * Creates the library only when its IFS directory is missing, by running a CRTLIBTask on the
     * same project with system reference SystemInstance and this task's ASP group; any failure
     * becomes a BuildException that names the library.
     */
    private void createLibrary(String libraryname,AS400 as400) throws BuildException{
    	try {
    		final IFSFile ifsFile = new IFSFile(as400, getBaseIFSPath(libraryname) + libraryname + ".LIB");
    		if(!ifsFile.exists()) {
	        	final CRTLIBTask crtLibTask = new CRTLIBTask();
	        	crtLibTask.setLibraryname(libraryname);
	        	crtLibTask.setText("'Intermediate Save File Library for Deployment'");
	        	crtLibTask.setProject(getProject());
	        	crtLibTask.setSystemref("SystemInstance");
	        	crtLibTask.setASPGroupName(getASPGroupName());				        	
	        	crtLibTask.execute();	        	
    		}    	    	
    	} catch(Exception e) {
    		throw new BuildException(NLS.bind(Messages.IBMiSaveRollbackTask_CANNOT_CREATE_LIBRARY_ERROR, libraryname), e);
    	}
    }
    
	/**
     * Read restore mapping file
     * @param project
     * @return the restore mapping properties
     * @throws Exception
     */
    private Properties getRestoreMappingProperties(final Project project) throws Exception{
    	// Loaded once: any non-null value, even an empty one, is returned unchanged on later
    	// calls, and a missing mapping file leaves the properties empty, so names map to
    	// themselves.
    	if (restoreMappingProperties==null){
    		restoreMappingProperties = new Properties();
    		final IFSFile mappingsFile = new IFSFile(connection, restoreMappingFilePath);
    		if (mappingsFile.exists()){
				restoreMappingProperties = ContainerMappingProperties.getRestoreMappingProperties(project, new IFSFileInputStream(mappingsFile), new IFSFileReader(mappingsFile)); //populate relevant properties.
    		}
    	}
    	return restoreMappingProperties;
    }
    
    /**
     * For each saved object, maps its package library and, if that library exists, records the
     * object when it is absent from it; objects in libraries that do not exist are skipped, and
     * those libraries are handled as a whole.
     */
    private void getDltObjects() {
    	for (String obj : saveObjs) {    		
			String libName = getMappedLibName(restoreMappingProperties, getLibName(obj));
			String objName = getObjName(obj);			
			String objType = getObjType(obj);
    		try {
    			// library must exist to have objects
				if (libraryExistsOnServer(connection, libName)) {
    				String objPath = getBaseIFSPath(libName) + libName + ".LIB" + "/" + objName + "." + objType;
					IFSFile ifsFile = new IFSFile(connection, objPath);
	    			if(!ifsFile.exists()) {
	    				// Stored without the asterisk, so DEVLIB/PGM1.*PGM with DEVLIB mapped to
	    				// PRODLIB becomes PRODLIB/PGM1.PGM.
	    				dltObjs.add(libName + "/" + objName + "." + objType);
	    			}
    			}
			} catch(BuildException e) {
				throw e;
			} catch (Exception e) {
				throw new BuildException(e);
			}
    	}
    }
    
    /**
     * Runs the same check on omitted objects; their entries already carry the mapped library, so
     * no mapping is applied here.
     */
    private void getCreatedButOmittedObjects() {
    	for (String obj : saveObjsOmitted) {    		
			String libName = getLibName(obj);
			String objName = getObjName(obj);			
			String objType = getObjType(obj);
    		try {
    			// library must exist to have objects
				if (libraryExistsOnServer(connection, libName)) {
    				String objPath = getBaseIFSPath(libName) + libName + ".LIB" + "/" + objName + "." + objType;
					IFSFile ifsFile = new IFSFile(connection, objPath);
					//If the object omitted does not exist on the server, then it was created during the deployment but cannot be rollbacked
	    			if(!ifsFile.exists()) {
	    				createdObjectsOmitted.add(libName + "/" + objName + "." + objType);
	    			}
    			}
			} catch(BuildException e) {
				throw e;
			} catch (Exception e) {
				throw new BuildException(e);
			}
    	}
    }
    
    private boolean getPvtautOption(){
    	return pvtautOption;
    }
}
