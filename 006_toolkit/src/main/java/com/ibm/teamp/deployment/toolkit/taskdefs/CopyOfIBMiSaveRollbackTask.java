/*
 * Backs up the IBM i libraries a package will replace, so a later rollback can restore them.
 * execute resolves its settings from task attributes or project properties and loads the restore
 * mapping once. It then reads package.mf over IFS: each save-file entry becomes a SAVLIB command
 * for its mapped library, and each object entry is used to leave out objects the package does not
 * contain. saveRollback puts save-file create and delete commands in front of those SAVLIB
 * commands and copies of each save file to the rollback directory after them, runs them all
 * remotely, and then writes rollbackLibs.mf. The Vector fields are filled during parsing and read
 * later, so the parse must run before saveRollback.
 */
package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileReader;
import com.ibm.as400.access.IFSFileWriter;
import com.ibm.iant.IBMiRemoteCommandUtils;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;
import com.ibm.iant.taskdefs.CRTLIBTask;
import com.ibm.team.enterprise.deployment.toolkit.util.CheckDeploymentVersions;
import com.ibm.team.enterprise.deployment.toolkit.util.ContainerMappingProperties;
import com.ibm.teamp.ibmi.automation.toolkit.IBMiLibraryValidater;
import com.ibm.teamp.ibmi.automation.toolkit.util.IBMiUSRSPC;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

/**
 * <P>CopyOfIBMiSaveRollbackTask saves the packagable IBMi libraries of a package for rollback prior to deployment</P>
 */
public class CopyOfIBMiSaveRollbackTask extends AbstractIBMiCommandTask {
	
	// Constants
	private final String NUM_OUTPUT_LIBRARIES_PROP = "Bundle-NumberOfOutputLibraries";  //$NON-NLS-1$
	/**
	 * Manifest lines have the form "name: value"; getPropertyValue cuts the value at the first
	 * occurrence of this separator.
	 */
	private final String PROPERTY_SEPARATOR = ":";  //$NON-NLS-1$
	/**
	 * Used as the intermediate save-file library whenever neither the attribute nor the
	 * team.deploy.ibmi.intermediateSaveFileLibrary property supplies one.
	 */
	private final String TEMP_LIBRARY = "QTEMP"; //$NON-NLS-1$
	private final String SLASH = "/"; //$NON-NLS-1$

	// Member variables
	private AS400 _connection;
	/**
	 * Each of these path and library settings is taken from its task attribute when set, or else
	 * from a project property in execute.
	 */
	private String _localPackageDir;
	private String _intermediateSaveFileLibrary;
	private String _packageManifestFile;
	private String _restoreMappingFilePath;
	private String rollbackDir;

	/**
	 * Maps a save-file name to the library it is restored into; getSaveCommand and getDltObjects
	 * both read it, so it must be loaded before the manifest is parsed.
	 */
	Properties restoreMappingProperties = null;
	
	/**
	 * When true, getSaveCommand adds PVTAUT(*YES) to each SAVLIB command and passes the flag to
	 * the user-space helper.
	 */
	private boolean _pvtautOption = false;

	public String getRollbackDir() {
		return rollbackDir;
	}

	public void setRollbackDir(String rollbackDir) {
		
		this.rollbackDir = rollbackDir;	
	}

	// Command lists
	private final Vector<String> saveCmds = new Vector<String>();
	/**
	 * Raw values of the SAVF-...-file manifest lines, in manifest order, such as a path ending in
	 * LIBA.SAVF.
	 */
	private final Vector<String> _savefiles = new Vector<String>();	// SaveFiles in Package
	/**
	 * saveLibs holds only mapped libraries that already exist on the server, while allLibs holds
	 * every mapped library. Libraries in allLibs but not in saveLibs become DLT lines in
	 * rollbackLibs.mf.
	 */
	private final Vector<String> saveLibs = new Vector<String>();
	/**
	 * Entries look like LIBA/PGM1.*PGM, keyed by the packaged library name before mapping.
	 */
	private final Vector<String> saveObjs = new Vector<String>();	// For all objects in the different libraries but listed in SaveFiles
	/**
	 * Objects in the package that are missing from their existing target library; written as
	 * DLTOBJ lines.
	 */
	private final Vector<String> dltObjs = new Vector<String>();
	private final Vector<String> allLibs = new Vector<String>();
	
	/**
	 * Fails with a BuildException if package.mf is missing. If no connection can be obtained, it
	 * only logs an error and does not fail the build.
	 */
	public void execute() throws BuildException {
		if(_connection == null) {
			_connection = getAS400();
		}
		Project proj = getProject();
		
		// localPackageDir
		if(_localPackageDir == null) {
			_localPackageDir = proj.getProperty("team.deploy.common.localPackageRoot.dir"); //$NON-NLS-1$
		}
		// intermediateSaveFileLibrary
		if (_intermediateSaveFileLibrary==null) {
			_intermediateSaveFileLibrary = proj.getProperty("team.deploy.ibmi.intermediateSaveFileLibrary"); //$NON-NLS-1$
			// Quoted IBM i names are case-sensitive, so only unquoted names are folded to upper
			// case.
			if (_intermediateSaveFileLibrary != null && !_intermediateSaveFileLibrary.startsWith("\"")) {
				_intermediateSaveFileLibrary = _intermediateSaveFileLibrary.toUpperCase();
			}
		}
		// restoreMapping
		if(_restoreMappingFilePath==null || _restoreMappingFilePath.equals("")) {
			_restoreMappingFilePath = proj.getProperty("team.deploy.common.restoreMappingPath"); //$NON-NLS-1$
			// If no mapping path is configured, it defaults to containerMapper.xml in the package
			// directory for definitions newer than 3.0, and to map.mf otherwise.
			if (_restoreMappingFilePath==null || _restoreMappingFilePath.equals("")) {		//$NON-NLS-1$
				if (CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj)) {
					_restoreMappingFilePath = _localPackageDir + SLASH + "containerMapper.xml";
				} else 
					_restoreMappingFilePath = _localPackageDir + SLASH + "map.mf"; 		//$NON-NLS-1$
				}
		}
					
		// Map the libraries for the rollback - process mappings once  
		restoreMappingProperties = getRestoreMappingProperties(proj);
		
		if(rollbackDir==null) {
			rollbackDir = proj.getProperty("team.deploy.common.rollback.dir"); //$NON-NLS-1$
		}
		
		// parseBoolean returns false for a missing property, so private authorities are saved only
		// when the property is explicitly "true".
		_pvtautOption = Boolean.parseBoolean(getProject().getProperty("team.package.ibmi.pvtautOption")); //$NON-NLS-1$
		
		_packageManifestFile = _localPackageDir + SLASH + "package.mf"; //$NON-NLS-1$
		IFSFile mf, rollbackIFSDir;

		// Check for package manifest file
		if (_connection != null) {
			mf = new IFSFile(_connection, _packageManifestFile);
			rollbackIFSDir = new IFSFile(_connection, rollbackDir);
			try {
				if (!mf.exists()) {
					throw new BuildException(NLS.bind(Messages.CopyOfIBMiSaveRollbackTask_PACKAGE_MANIFEST_NOT_FOUND, _packageManifestFile));
				}
				
				// Make sure that the rollback directory exists
				if(!rollbackIFSDir.exists()) {
					// The directory must exist before the CPYTOSTMF commands and rollbackLibs.mf
					// write into it.
					rollbackIFSDir.mkdirs();
				}
				
				
			
				// For definitions newer than 3.0 the text-manifest parser is not called, so the
				// command lists stay as they are before saveRollback runs.
				if(CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj)) {
					createSavfCmdsFromPackageManifestXML(mf);
				} else
					createSavfCmdsFromPackageManifest(mf);

			    saveRollback(saveCmds, saveLibs, allLibs, proj);

			} catch (BuildException e1) {
				// Rethrown unchanged so it is not wrapped a second time by the generic handler
				// below.
				throw e1;
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new BuildException(e1);
			} 
		} else {
			log(Messages.CopyOfIBMiSaveRollbackTask_NO_CONNECTION_AVAILABLE, Project.MSG_ERR);
		}
	}
	
	private void createSavfCmdsFromPackageManifestXML(IFSFile mf) {

		//TODO
		
	}

	private void createSavfCmdsFromPackageManifest(IFSFile mf) throws AS400SecurityException, IOException, Exception {
		String numFiles = null;

		// Match a string that starts with "SAVF-" and ends with "-file".
	    Pattern savfFilePattern = Pattern.compile("SAVF-.*-file"); //$NON-NLS-1$
	    // The greedy .* runs up to the last "-object[" on the line, so the matched key includes
	    // the entry's index text before the bracket.
	    Pattern savfObjectPattern = Pattern.compile("SAVF-.*-object\\["); //$NON-NLS-1$
	    
		BufferedReader reader = new BufferedReader(new IFSFileReader(mf));
		String mfLine = null;
		String savf = null;		// holds libName.SAVF
		String object = null;	// holds libName/Objname.*objtype
		// A single line can add to _savefiles, to saveObjs, or to both, because all three checks
		// run on every line.
		while((mfLine=reader.readLine()) != null) {
			// CALLS TO HELPER FUNCTION getPropertyValue()
			if(mfLine.startsWith(NUM_OUTPUT_LIBRARIES_PROP)) {
				// Get the # of save files
				numFiles=getPropertyValue(mfLine,NUM_OUTPUT_LIBRARIES_PROP,PROPERTY_SEPARATOR);
			}
			// Get the list of save files
			Matcher matchedSavfFile = savfFilePattern.matcher(mfLine);

			if (matchedSavfFile.find()) {
				// Only the part after the first colon is kept. For example, "SAVF-1-file:
				// LIBA.SAVF" gives "LIBA.SAVF".
				savf = getPropertyValue(mfLine,mfLine.substring(matchedSavfFile.start(), matchedSavfFile.end()),PROPERTY_SEPARATOR);
				_savefiles.add(savf);

			}
			// Get the list of object in the SAVFs
			Matcher matchedObject = savfObjectPattern.matcher(mfLine);

			if (matchedObject.find()) {
				object = getPropertyValue(mfLine,mfLine.substring(matchedObject.start(), matchedObject.end()),PROPERTY_SEPARATOR);
				saveObjs.add(object);
				
			}			
		}
		reader.close();
		
		// Create the list of save commands
		for (String savfile : _savefiles){
			// A null result means the mapped library is not on the server, so no save command is
			// queued for it. It is still added to allLibs.
			String saveCmd = getSaveCommand(savfile);
			if(saveCmd != null) {
				saveCmds.add(saveCmd);
			}
		}
		
		// Compares the save files found with the declared Bundle-NumberOfOutputLibraries count; a
		// mismatch is only logged as a warning.
		if(_savefiles.size()!=Integer.parseInt(numFiles)) {
			log(NLS.bind(Messages.CopyOfIBMiSaveRollbackTask_NUMBER_OF_OUTPUT_LIBRARIES_DOES_NOT_MATCH_SAVE_FILES, _packageManifestFile), Project.MSG_WARN);
		}
	}
	
	private boolean saveRollback (Vector<String> saveCmds, Vector<String> saveLibraries, Vector<String> allLibraries, Project project) throws BuildException{
		if (_connection != null && _connection.isConnected()) {
			try {				
				// If there is a listing of libraries/save files to rollback - remote save commands
				if(_intermediateSaveFileLibrary==null) {
					_intermediateSaveFileLibrary = TEMP_LIBRARY;
				}
				
				// With no existing libraries to save, no remote commands run, but rollbackLibs.mf
				// is still written below when allLibs is not empty.
				if(!saveLibraries.isEmpty()) {
					// If the Stage library doesn't exist, create it.
					createLibrary(_intermediateSaveFileLibrary, _connection);
					String timestamp = null;
					
					// A complete package uses newDeployTimeStamp and an update uses
					// newUpdateDeployTimeStamp. This value names the subdirectory created under
					// rollbackDir.
					if(CheckDeploymentVersions.isDefinitionVersionGreaterThan30(project)) {
						
						String isCompletePackageValue = project.getProperty("team.deploy.common.isCompletePackage"); //$NON-NLS-1$
						if (Boolean.parseBoolean(isCompletePackageValue)) {
							timestamp = project.getProperty("team.deploy.common.newDeployTimeStamp"); //$NON-NLS-1$
						}else {
							timestamp = project.getProperty("team.deploy.common.newUpdateDeployTimeStamp"); //$NON-NLS-1$
						}
					}
					
					// Add a save file command to every library listed in the package
					for (String library : saveLibraries) {		
						
						// create a save file for each library
						String crtSavfCmd = ("CRTSAVF FILE(" + _intermediateSaveFileLibrary + SLASH + library + ")");   //$NON-NLS-1$
						// Inserting at index 0 puts creation ahead of every SAVLIB already queued.
						saveCmds.add(0,crtSavfCmd);
						
						String dltSavfCmd = ("DLTF FILE(" + _intermediateSaveFileLibrary + SLASH + library + ")");   //$NON-NLS-1$
						// Also inserted at index 0, so each DLTF comes just before its CRTSAVF.
						// For libraries A then B, the order is DLTF B, CRTSAVF B, DLTF A, CRTSAVF
						// A, then the SAVLIBs, then the copies for A and B.
						saveCmds.add(0,dltSavfCmd);
						
						// Appended after the SAVLIB commands, so each save file is copied only
						// after it has been filled. The copy is written to
						// rollbackDir/<library>.savf and replaces any older copy.
						String copyCmd = "CPYTOSTMF TOSTMF('" + rollbackDir + SLASH + library + ".savf" + "') FROMMBR('QSYS.LIB" + SLASH //$NON-NLS-1$
								+ _intermediateSaveFileLibrary + ".LIB" + SLASH
								+ library + ".FILE" + "') STMFOPT(*REPLACE)";
						saveCmds.add(copyCmd);
						
						if (CheckDeploymentVersions.isDefinitionVersionGreaterThan30(project)){
							
							// The second copy goes into a per-timestamp subdirectory, which is
							// created first because CPYTOSTMF writes into an existing directory.
							IFSFile timstampDir = new IFSFile(_connection, rollbackDir + SLASH +timestamp);
							if (!timstampDir.exists()) {
								timstampDir.mkdir();
							}
							
							copyCmd = "CPYTOSTMF TOSTMF('" + rollbackDir + SLASH +
										project.getProperty("team.deploy.common.newDeployTimeStamp") + SLASH //$NON-NLS-1$
										+ library + ".savf" + "') FROMMBR('QSYS.LIB" + SLASH
										+ _intermediateSaveFileLibrary + ".LIB" + SLASH
										+ library + ".FILE" + "') STMFOPT(*REPLACE)";
							saveCmds.add(copyCmd);						
							
						}
					}
					// Passes false as the last argument, so the outcome depends on how
					// IBMiRemoteCommandUtils treats that flag.
					IBMiRemoteCommandUtils.executeRemoteCommands(saveCmds, "SAV", this, _connection, false);	//$NON-NLS-1$
				}
				else {
					log(Messages.CopyOfIBMiSaveRollbackTask_DEPLOYMENT_RUNTIME_LIBRARIES_DONT_EXIST, Project.MSG_WARN);
				}
					// getDltObjects must run before the manifest is written, because
					// writeRollbackManifest reads dltObjs.
					if(!allLibraries.isEmpty()) {
						getDltObjects();
						if (CheckDeploymentVersions.isDefinitionVersionGreaterThan30(project)){
							writeRollbackManifestXML(saveLibraries, allLibraries);
						} else
					    writeRollbackManifest(saveLibraries, allLibraries);
					}
			} catch (Exception e) {
				// Any failure, including BuildException, is logged and rewrapped with a message
				// naming this task.
				log(e.toString());
				throw new BuildException(NLS.bind(Messages.CopyOfIBMiSaveRollbackTask_UNEXPECTED_ERROR_BACKING_UP_LIBRARIES, getClass().getSimpleName()), e);
			}
		} else {
			log(Messages.CopyOfIBMiSaveRollbackTask_NO_CONNECTION_AVAILABLE, Project.MSG_ERR);
		}
		
		return true;	
	}

	private void writeRollbackManifestXML(Vector<String> saveLibraries, Vector<String> allLibraries) {

		//TODO		
	}

	/**
	 * Takes the text between the last "/" and the last ".". For example, "/pkg/LIBA.SAVF" gives
	 * "LIBA", and "LIBA.SAVF" gives "LIBA" because an index of -1 plus one is 0.
	 */
	private String getSavfName(String savf) {
		int i = savf.lastIndexOf(SLASH);
		int k = savf.lastIndexOf(".");
		return savf.substring(i+1,k);
	}
	
	/**
	 * "LIBA/PGM1.*PGM" gives "LIBA".
	 */
	private String getLibName(String obj) {
		int i = obj.indexOf(SLASH);
		return obj.substring(0,i);
	}
				
	/**
	 * "LIBA/PGM1.*PGM" gives "PGM1".
	 */
	private String getObjName(String obj) {
		int i = obj.indexOf(SLASH);
		int k = obj.lastIndexOf(".");
		return obj.substring(i+1,k);
	}
	
	/**
	 * "LIBA/PGM1.*PGM" gives "PGM". The leading asterisk is stripped so the type matches the IFS
	 * file suffix used when building paths.
	 */
	private String getObjType(String obj) {
		int k = obj.lastIndexOf(".");
		String type = obj.substring(k+1);
		if (type.startsWith("*"))
			return type.substring(1);
		else
			return type;
	}
	
	/**
	 * Writes the rollbackLibs.mf which is needed by IBMiRollbackTask to deploy the rollback
	 * 
	 * @param savedLibraries - list of library names that were saved
	 * @throws BuildException
	 */
	public void writeRollbackManifest(Vector<String> savedLibraries, Vector<String> allLibraries) throws BuildException { 
		// The existing manifest is deleted and recreated rather than appended to. It gets one RST
		// or DLT line per library in allLibraries, followed by one DLTOBJ line per entry in
		// dltObjs.
		try {
			IFSFile mf = new IFSFile(_connection, rollbackDir + SLASH + "rollbackLibs.mf");   //$NON-NLS-1$
			if(mf.exists()) {
				mf.delete();
			}

			mf.createNewFile();
			// CCSID 1208 is UTF-8, so IBM i readers decode the text correctly.
			mf.setCCSID(1208);
			PrintWriter writer = new PrintWriter(new BufferedWriter(new IFSFileWriter(mf)));
			for (String library: allLibraries) {
				if (savedLibraries.contains(library))
					writer.println("RST: " + library); //$NON-NLS-1$
				else
					writer.println("DLT: " + library);
			}
			for(String obj: dltObjs) {
				writer.println("DLTOBJ: " + obj);
			}
			writer.flush();
			writer.close();
		} catch (BuildException e) {
			throw e;
		} catch(Exception e) {
			throw new BuildException(e);
		}
	}
	
	/**
	 * Writes the rollbackTimestamp that will be used to locate the correct set of rollback files
	 * 
	 * @param proj
	 * @param timestamp
	 * @throws BuildException
	 */
	public void writeRollbackTimestamp(Project proj, String timestamp) throws BuildException {
		try {
			
			IFSFile file = new IFSFile(_connection, rollbackDir + SLASH + "rollbackTimestamp");   //$NON-NLS-1$
			BufferedWriter writer;
			String isCompletePackageValue = proj.getProperty("team.deploy.common.isCompletePackage"); //$NON-NLS-1$
			// A complete package starts a fresh timestamp file. Otherwise timestamps accumulate,
			// one per line, through the append-mode writer.
			if(Boolean.parseBoolean(isCompletePackageValue) && file.exists()) {
				file.delete();
			}
			if(!file.exists()) {
				file.createNewFile();
				writer = new BufferedWriter(new IFSFileWriter(file));
			}else {
				writer = new BufferedWriter(new IFSFileWriter(file, true));
			}
			
			file.setCCSID(1208);
			writer.write(timestamp);
			writer.newLine();			
			writer.flush();
			writer.close();
		}
		catch (BuildException e) {
			throw e;
		}
		catch (Exception e) {
			throw new BuildException(e);
		}
	}
	
	/**
	 * Returns the save command for a given library  
	 * 
	 * @param savf  - the path of a packaged save file
	 */
	private String getSaveCommand(String savf) {
		String saveCmd = null;
		if(_intermediateSaveFileLibrary==null) {
			_intermediateSaveFileLibrary = TEMP_LIBRARY;
		}
		// For a null path it returns null without touching allLibs or saveLibs.
		if (savf!=null) {
			String savfName = getSavfName(savf);

			// This is where the mapping occurs
			String libName = getMappedLibName(restoreMappingProperties, savfName);
			// Recorded before the existence check, so libraries missing on the server still appear
			// in the rollback manifest as DLT.
			allLibs.add(libName);
			try {
				if (libraryExistsOnServer(_connection, libName)) {
					saveLibs.add(libName);
					
					Vector<String> objExclude = new Vector<String>();
					IFSFile ifsFile = new IFSFile(_connection, "/QSYS.LIB/" + libName + ".LIB");
					// The trailing space keeps the later OMITOBJ text separated from the command.
					String pvtautString = (getPvtautOption()) ? "PVTAUT(*YES) " : "";
					StringBuffer c = new StringBuffer(
							"SAVLIB LIB(" + libName + ") "  //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$ $NON-NLS-4$ $NON-NLS-5$
							+ "DEV(*SAVF) "        
							+ "SAVF(" + _intermediateSaveFileLibrary + "/" + libName + ") " //$NON-NLS-1$ //$NON-NLS-2$ 
							+ pvtautString);
					
					// Add objects not in the package to OMITOBJ
					for (IFSFile f : ifsFile.listFiles()) {
						String name = f.getName();
						int lastDot = name.lastIndexOf(".");
						// IFS names in QSYS.LIB carry the object type as suffix, so "PGM1.PGM"
						// becomes type "*PGM", matching the form stored in saveObjs.
						String type = '*' + name.substring(lastDot + 1);
							
						// The lookup uses savfName, the package library name, not the mapped
						// libName, because saveObjs is keyed by package library.
						if (!isObjectInPackage(savfName, name.substring(0, lastDot), type)) {  // Put the objs that should not in the save command into a list
							objExclude.add(name.substring(0, lastDot) + " " + type);	//$NON-NLS-1$ 
						}	
					}
							
							
							if (objExclude!=null && objExclude.size()>0) {
								// Up to 300 omitted objects are listed inline, as in OMITOBJ((PGM2
								// *PGM) (FILE1 *FILE) ). Above that, the list goes into a user
								// space in the intermediate library.
								if(objExclude.size() <= 300) {
									c.append(" OMITOBJ("); //$NON-NLS-1$ 
									for (String filter : objExclude) {
										c.append("(" + filter + ") "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									}
									c.append(")");	//$NON-NLS-1$
								} else {
									createLibrary(_intermediateSaveFileLibrary, _connection);
									IBMiUSRSPC usrspc = new IBMiUSRSPC();
									// The user space is created in the intermediate library, which
									// is why that library is ensured to exist first. SAVLIB then
									// reads the omit list from it through CMDUSRSPC.
									usrspc.createUSRSPC(libName, getBaseIFSPath(_intermediateSaveFileLibrary), _intermediateSaveFileLibrary, new HashSet<>(),
											objExclude, _connection, "", getPvtautOption()); //$NON-NLS-1$
									c.append(" OMITOBJ(*USRSPC) "); //$NON-NLS-1$
									c.append("CMDUSRSPC(" + _intermediateSaveFileLibrary + "/" + libName + ")"); //$NON-NLS-1$ //$NON-NLS-2$ 
								}
							}
					saveCmd = c.toString();
					// Logged at warning level so the full command shows in normal build output.
					log(NLS.bind(Messages.CopyOfIBMiSaveRollbackTask_SAVE_COMMAND_INFO_MSG, saveCmd), Project.MSG_WARN);
					
				} else {
					log(NLS.bind(Messages.CopyOfIBMiSaveRollbackTask_RUNTIME_LIBARY_DOES_NOT_EXIST_AND_CANT_BE_BACKED_UP, libName), Project.MSG_WARN);
				}
			} catch (BuildException e) {
				throw e;
			} catch(Exception e) {
				throw new BuildException(e);
			}
			
		}
		return saveCmd;
		
	}
	

	private String getMappedLibName(Properties restoreMappings, String savfName) {
		String libName = savfName;
		// With no mapping loaded, or no entry for the name, the save-file name itself is used as
		// the library name.
		if (restoreMappingProperties!=null) {
			if (restoreMappings.getProperty(savfName)!=null) {
				libName = restoreMappings.getProperty(savfName);
			} else {
				System.out.println(NLS.bind(Messages.CopyOfIBMiSaveRollbackTask_NO_MAPPING_FOUND, savfName));
			}
		}
		return libName;
	}

	
	/**
	 * For example, savfName LIBA, name PGM1 and type *PGM are looked up as LIBA/PGM1.*PGM.
	 */
	private boolean isObjectInPackage(String libName, String name, String type) {
		return saveObjs.contains(libName + SLASH + name + "." + type);
	}

	//	Check whether given library exists on this system
	public boolean libraryExistsOnServer(AS400 _connection, String libName) {
		boolean libExists = false;
		List<String> validationLibraries = new ArrayList<String>();
		validationLibraries.add(libName);
		
		try {
			IBMiLibraryValidater libraryValidator = new IBMiLibraryValidater(_connection, validationLibraries);
		
			// Only one library is validated, so zero missing libraries means it exists.
			if(libraryValidator.numberOfMissingLibraries() == 0) {
				libExists = true;	
			}
		} catch(Exception e) {
			// A validation error is logged and treated as "does not exist", so that library is
			// skipped rather than failing the build.
			log((NLS.bind(Messages.CopyOfIBMiSaveRollbackTask_ERROR_IN_LIBRARY_VALIDATOR, libName)), e, Project.MSG_WARN);	
		}
		
		return libExists;
	}
	
	// == Property Parsing Helper ==
	// line = the whole line we're grabbing something from
	// property = the name of what we're grabbing
	// separator = the character before the value
	private String getPropertyValue(String line, String property, String separator) {
		// The property argument is not used; the value starts two characters after the first
		// colon. For example, "Bundle-NumberOfOutputLibraries: 3" gives "3".
		int start = line.indexOf(separator);
		
		return line.substring(start + 2); 	// skip the separator and the space after it
	}
	
	public void setLocalPackageDir(String dir) {
		_localPackageDir = dir;
	}
	
	public void setIntermediateSaveFileLibrary(String lib) {
		_intermediateSaveFileLibrary = lib;
	}
	
	public void setRestoreMappingFilePath(String restorMappingFile) {
		_restoreMappingFilePath = restorMappingFile;
	}
	
	/**
	 * Creates a library if it does not already exist
	 * 
	 * @param libraryname
	 * @param as400
	 * @throws BuildException
	 */
	private void createLibrary(String libraryname, AS400 as400) throws BuildException {
		try {
			// Existence is checked through the QSYS.LIB IFS path, so the library is created only
			// when it is absent.
			IFSFile ifsFile = new IFSFile(as400, "/QSYS.LIB/" + libraryname + ".LIB");
			if(!ifsFile.exists()) {
				CRTLIBTask crtLibTask = new CRTLIBTask();
				crtLibTask.setLibraryname(libraryname);
				crtLibTask.setProject(getProject());
				crtLibTask.setText("'Intermediate Save File Library for Deployment'");
				// The nested task looks up a project reference named SystemInstance, not this
				// task's own system reference.
				crtLibTask.setSystemref("SystemInstance");	
				crtLibTask.execute();
			}
		} catch(Exception e) {
			throw new BuildException(NLS.bind(Messages.CopyOfIBMiSaveRollbackTask_CANNOT_CREATE_LIBRARY, libraryname), e);
		}
	}

	private Properties getRestoreMappingProperties(Project project) {
		// Loaded only once. A missing or unreadable file leaves an empty Properties, so every
		// lookup falls back to the save-file name.
		if(restoreMappingProperties==null) {
			restoreMappingProperties = new Properties();
			try {
				IFSFile mappingsFile = new IFSFile(_connection,_restoreMappingFilePath);
				if(mappingsFile.exists()) {
					restoreMappingProperties = ContainerMappingProperties.getRestoreMappingProperties(project, new IFSFileInputStream(mappingsFile), new IFSFileReader(mappingsFile));	
				}
			}catch (Exception e) {
				System.out.println(NLS.bind(Messages.CopyOfIBMiSaveRollbackTask_ERROR_GETTING_RESTORE_MAPPING, _restoreMappingFilePath));
				e.printStackTrace();
			}
		}
		return restoreMappingProperties;
	}

	/**
	 * Finds packaged objects whose mapped target library exists but that are not yet in it, so a
	 * rollback can delete what the deployment adds. Objects whose library is absent are skipped,
	 * because that whole library gets a DLT line instead.
	 */
	private void getDltObjects() {
		for (String obj: saveObjs) {
			String libName = getMappedLibName(restoreMappingProperties, getLibName(obj));
			String objName = getObjName(obj);
			String objType = getObjType(obj);
			try {
				if (libraryExistsOnServer(_connection, libName)) {					
					String objPath = "/QSYS.LIB/" + libName + ".LIB" + SLASH + objName + "." + objType;
					IFSFile ifsFile = new IFSFile(_connection, objPath);
					// Paths use the type without its asterisk, for example
					// /QSYS.LIB/LIBA.LIB/PGM1.PGM.
					if (!ifsFile.exists())
						dltObjs.add(libName + SLASH + objName + "." + objType);
				} 
			} catch (BuildException e) {
				throw e;
			} catch(Exception e) {
				throw new BuildException(e);
			}
		}
	}
	
	/**
	 * Read by getSaveCommand for the PVTAUT clause and the user-space call.
	 */
	private boolean getPvtautOption()
	{
		return _pvtautOption;
	}
}
