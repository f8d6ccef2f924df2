/*
 * Restores a deployment package onto an IBM i system from save files stored as stream files in the
 * package directory. execute resolves its settings from setters and project properties, then reads
 * either an XML package manifest or a line-based package.mf, filling restoreSavf with save file
 * names and restoreCmds with RSTOBJ or RSTLIB commands and creating target libraries as it goes.
 * restoreSavf copies the save files into an intermediate library, runs the commands through
 * executeRemoteCommands, and deletes the copies only when every command succeeded. When physical
 * file data is migrated, files are left out of the bulk restore and restored one by one, so
 * existing records survive through rename-and-copy or a user command. A mapping file can send each
 * saved library to a different target library.
 */
package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileReader;
import com.ibm.as400.access.MemberDescription;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.iant.IBMiLibraryValidator;
import com.ibm.iant.IBMiRemoteCommandUtils;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;
import com.ibm.iant.taskdefs.CRTLIBTask;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.team.enterprise.automation.manifest.Container;
import com.ibm.team.enterprise.automation.manifest.Manifest;
import com.ibm.team.enterprise.automation.manifest.ManifestReader;
import com.ibm.team.enterprise.automation.manifest.Resource;
import com.ibm.team.enterprise.deployment.toolkit.util.CheckDeploymentVersions;
import com.ibm.team.enterprise.deployment.toolkit.util.ContainerMappingProperties;

import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

/**
 * Ant task whose fields are filled by setters or by execute and then read and extended by the
 * private helpers; the collected command and save file vectors are never cleared, so their
 * contents build up over a run.
 */
public class IBMiRestorePackageTask extends AbstractIBMiCommandTask 
{
	//constants
	private final String NUM_OUTPUT_LIBRARIES_PROP		= "Bundle-NumberOfOutputLibraries"; //$NON-NLS-1$
  	/**
  	 * getPropertyValue skips this separator plus one more character, so manifest lines are read as
  	 * "key: value".
  	 */
  	private final String PROPERTY_SEPARATOR 			= ":"; //$NON-NLS-1$
  	/**
  	 * Default intermediate library when neither the setter nor the
  	 * team.deploy.ibmi.intermediateSaveFileLibrary property supplies one.
  	 */
  	private final String TEMP_LIBRARY 					= "QTEMP"; //$NON-NLS-1$
  	private final String SLASH              			= "/"; //$NON-NLS-1$
  	
	/**
	 * Obtained in execute through getAS400 when not already set; every remote command and IFS
	 * lookup in this task goes through it.
	 */
	private AS400 connection;
	
	private String localPackageDir;
	/**
	 * Library that receives the save files copied from the package directory; execute upper-cases
	 * a property value unless it starts with a double quote.
	 */
	private String intermediateSaveFileLibrary;
	private String packageManifestFile;
	/**
	 * IFS path of the library mapping file; its default name depends on the deployment definition
	 * version.
	 */
	private String restoreMappingFilePath;
	
	/**
	 * Commands run in list order by restoreSavf, which prepends the save file copy commands before
	 * running them.
	 */
	private final Vector<String> restoreCmds = new Vector<String>();
	/**
	 * Holds either manifest paths such as "SAVF1/NAME.savf" from package.mf or bare container
	 * names from the XML manifest; getSavfName reduces both to the save file name.
	 */
	private final Vector<String> restoreSavf = new Vector<String>();
	/**
	 * Set for pfRestoreMethod MIGRATE or USRCMD; files are then left out of the bulk RSTOBJ and
	 * restored by restoreFilesSeparately.
	 */
	private boolean migratePfData = false;
	/**
	 * True only for USRCMD with a non-empty pfRestoreUsrCmd; otherwise populated physical files
	 * are migrated by rename, restore and copy.
	 */
	private boolean migratePfDataWithUsrCmd = false;
	private String restorePfUsrCmd;
	/**
	 * DLTF commands for the renamed backup files, queued by restorePFs after a successful
	 * migration and run by cleanupTempPFs.
	 */
	Vector<String> dltPFCmds = new Vector<String>();
	/**
	 * Lets copySavefileToTemp create the intermediate library once, not once per container.
	 */
	private boolean intermediateSaveFileLibraryExists = false;
	/**
	 * Filled lazily by getPrefix.
	 */
	private String tmpPrefix = null;
	/**
	 * Read from team.package.ibmi.pvtautOption; getPvtautString turns it into the PVTAUT clause
	 * added to restore commands.
	 */
	private boolean pvtautOption = false;
	
	/**
	 * Values given through setters take precedence; project properties are consulted only for
	 * fields still null, then built-in defaults apply.
	 */
	public void execute() throws BuildException {
	  	// Opens the connection only if one was not set already, so an existing connection is
	  	// reused.
	  	if (connection == null) {
	  		connection = getAS400();
	  	}

	    final Project proj = getProject();
	    
	    if (localPackageDir == null) {
	      localPackageDir = proj.getProperty("team.deploy.common.localPackageRoot.dir"); //$NON-NLS-1$
	    }
	    
	    if (intermediateSaveFileLibrary == null) {
	      intermediateSaveFileLibrary = proj.getProperty("team.deploy.ibmi.intermediateSaveFileLibrary"); //$NON-NLS-1$
	      // A name starting with a double quote keeps its case; any other name is upper-cased to
	      // match the system's unquoted library names.
	      if (intermediateSaveFileLibrary != null && !intermediateSaveFileLibrary.startsWith("\"")){   //$NON-NLS-1$
	    	  intermediateSaveFileLibrary = intermediateSaveFileLibrary.toUpperCase();
	      }
	    }
	    if (intermediateSaveFileLibrary == null) {
	    	intermediateSaveFileLibrary = TEMP_LIBRARY;
	    }
	    
	    // An empty string counts as unset too; the fallback is containerMapper.xml for definitions
	    // above version 3.0 and map.mf otherwise, both in the local package directory.
	    if (restoreMappingFilePath == null || restoreMappingFilePath.equals("")) { //$NON-NLS-1$
	    	restoreMappingFilePath = proj.getProperty("team.deploy.common.restoreMappingPath"); //$NON-NLS-1$
	    	if (restoreMappingFilePath == null || restoreMappingFilePath.equals(""))  {    //$NON-NLS-1$
	    		if(CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj)){
		    		restoreMappingFilePath = localPackageDir + SLASH + "containerMapper.xml"; //$NON-NLS-1$
		    	}
		    	else {    	
		    		restoreMappingFilePath = localPackageDir + SLASH + "map.mf"; //$NON-NLS-1$
		    	}
	    	}
	    }
	    // Boolean.parseBoolean returns false for a missing property, so PVTAUT(*YES) is left out
	    // unless the property is "true".
	    pvtautOption = Boolean.parseBoolean(getProject().getProperty("team.package.ibmi.pvtautOption"));   //$NON-NLS-1$
	    
	    // Any value other than MIGRATE or USRCMD leaves migration off, and USRCMD with an empty
	    // user command still migrates but through the rename-and-copy path.
	    String restorePfDataOption = proj.getProperty("team.deploy.ibmi.pfRestoreMethod"); //$NON-NLS-1$
	    if (restorePfDataOption != null) {
	    	if ("MIGRATE".equals(restorePfDataOption)) //$NON-NLS-1$
	    		migratePfData = true;
	    	else if ("USRCMD".equals(restorePfDataOption)) { //$NON-NLS-1$
    			migratePfData = true;
    			restorePfUsrCmd = proj.getProperty("team.deploy.ibmi.pfRestoreUsrCmd"); //$NON-NLS-1$
          		if (restorePfUsrCmd != null && restorePfUsrCmd.length() != 0)
          			migratePfDataWithUsrCmd = true;
	    	}
	    }
	    
        proj.getProperty("team.deploy.ibmi.pfRestoreUsrCmd"); //$NON-NLS-1$

	    // Without a connection nothing is restored; only an error is logged and the task returns
	    // normally.
	    if (connection != null ) {   	
	    	
	    	// Newer definitions use packageManifest.xml, older ones the line-based package.mf
	    	// handled in the else branch.
	    	if(CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj)){
	    		String manifestfileName = "packageManifest.xml"; //$NON-NLS-1$
	    		packageManifestFile = localPackageDir + SLASH + manifestfileName;
	    		IFSFile mf = new IFSFile(connection,packageManifestFile);
	    		
	    		try {
	    			if(!mf.exists()) {
	    				throw new BuildException (NLS.bind(Messages.IBMiRestorePackageTask_PACKAGE_MANIFEST_NOT_FOUND, packageManifestFile));
	    			} else {
	    				// Populating also creates target libraries and, when migrating, already
	    				// restores each container's files before restoreSavf runs the bulk
	    				// commands.
	    				populateRestoreSavfAndCmds(mf,proj);
	    				restoreSavf(restoreSavf,restoreCmds);
	    			}			
	    		} catch (Exception e) {
	    			throw new BuildException (e.getMessage(), e);
	    		}
	    	}
	    	else{	    	
					String manifestfileName = "package.mf"; //$NON-NLS-1$
					packageManifestFile = localPackageDir + SLASH + manifestfileName;
	    			IFSFile mf = new IFSFile(connection,packageManifestFile);
		    		try {
		    			if(!mf.exists()) {
		    				throw new BuildException (NLS.bind(Messages.IBMiRestorePackageTask_PACKAGE_MANIFEST_NOT_FOUND, packageManifestFile));	
		    			}
				    	String numFiles = null;
				        
				    	// find() is used with these patterns, so the key may appear anywhere on
				    	// the line, and ".*" spans the save file name between "SAVF-" and the
				    	// suffix.
				    	Pattern savfFilePattern = Pattern.compile("SAVF-.*-file"); //$NON-NLS-1$
				    	Pattern savfCommandPattern = Pattern.compile("SAVF-.*-command"); //$NON-NLS-1$

				    	IFSFileReader fileReader = null;
				    	BufferedReader reader = null;
				    	String mfLine = null;
				    	// Holds the most recent -file value, so a -command line is paired with the
				    	// -file line before it; a command line seen before any file line gets a
				    	// null save file.
				    	String savf = null;
				    	
				    	fileReader = new IFSFileReader(mf);
				    	reader = new BufferedReader(fileReader);

				    	while ( (mfLine = reader.readLine()) != null) {

				    		if (mfLine.startsWith(NUM_OUTPUT_LIBRARIES_PROP)) { //example "Bundle-NumberOfOutputLibraries: 1
				    			// For "Bundle-NumberOfOutputLibraries: 1" the value after ": " is
				    			// "1".
				    			numFiles = getPropertyValue(mfLine, NUM_OUTPUT_LIBRARIES_PROP, PROPERTY_SEPARATOR);
				    		} 

				    		Matcher matchedSavfFile = savfFilePattern.matcher(mfLine); //example "SAVF-TASP320TESTACTIVITYSAVF9-file: SAVF1/TASP320TESTACTIVITYSAVF9.savf"
				    		if (matchedSavfFile.find()) {
				    			// For "SAVF-X-file: SAVF1/X.savf" this stores "SAVF1/X.savf"; the
				    			// matched key is passed but getPropertyValue only uses the
				    			// separator.
				    			savf = getPropertyValue(mfLine, mfLine.substring(matchedSavfFile.start(), matchedSavfFile.end()), PROPERTY_SEPARATOR);
				    			restoreSavf.add(savf);
				    		}

				    		Matcher matchedSavfCommand = savfCommandPattern.matcher(mfLine); //example "SAVF-TASP320TESTACTIVITYSAVF9-command: SAVLIB LIB(TASP320TESTACTIVITY)"
				    		if (matchedSavfCommand.find()) {
				    			String savCommand = getPropertyValue(mfLine, mfLine.substring(matchedSavfCommand.start(), matchedSavfCommand.end()), PROPERTY_SEPARATOR);
				    			// Translates the packaging command into its restore counterpart
				    			// and may create the target library as a side effect through
				    			// getRestoreLibrary.
				    			String rstCommand = getRestoreCommand(savCommand,savf,proj);
				    			// Null or empty restore commands are skipped, which is one way the
				    			// save file and command counts can differ.
				    			if (rstCommand != null && !rstCommand.equals(""))
				    				restoreCmds.add(rstCommand);
				    		}
				    	}

				    	reader.close();
				    	// A count mismatch only produces a warning; the restore still runs with
				    	// whatever was found.
				    	if (restoreSavf.size() != Integer.parseInt(numFiles)) {
				    		log(NLS.bind(Messages.IBMiRestorePackageTask_NUMBER_OF_OUTPUT_LIBS_DOES_NOT_MATCH_SAVF_FILES, packageManifestFile), Project.MSG_WARN);
				    	}
				    	
				    	//Will perform the actual restore. If anything goes wrong, an exception will be thrown
				    	restoreSavf(restoreSavf, restoreCmds);
				    	
		    		}
		    		catch (final Exception e) {
		    			// Failures in this branch, including those thrown by restoreSavf, are
		    			// printed to the error stream and not rethrown, so the Ant build continues
		    			// past them.
		    			e.printStackTrace();
		    		}
	    	}
	    } 
	    else {
	    	log(Messages.IBMiRestorePackageTask_NO_IBMI_CONNECTION_AVAILABLE, Project.MSG_ERR);
	    }
	}
	
	//builds the save file list and restore commands from the XML package manifest
	private void populateRestoreSavfAndCmds(IFSFile packageManifestXMLFile, Project proj) {
		
		try {
			
			// The mapping is loaded only when the mapping file exists; without it every container
			// restores into a library named after the container.
			IFSFile mappingFile = new IFSFile(connection, restoreMappingFilePath);
			Properties mappedLib = null;
			if(mappingFile.exists()) {
				mappedLib = getRestoreMappingProperties(proj);
			}
			
			InputStream packageManifestXMLStream = new IFSFileInputStream(packageManifestXMLFile);
			Manifest packageManifest = ManifestReader.getInstance().getManifest(packageManifestXMLStream);
			
			List<Container> manifestContainers = packageManifest.getContainers();
			
			// Three outcomes: no property leaves a single space, a property containing ALWOBJDIF
			// is appended after that space, and any other value is replaced by " MBROPT(*ALL)
			// ALWOBJDIF(*ALL)".
			String additionalOptions = " "; //$NON-NLS-1$
			String additionalOptionsProp = proj.getProperty("team.enterprise.deployment.additional.rstobj.params"); //$NON-NLS-1$
			String omitFileOption = " "; //$NON-NLS-1$
			
			if (additionalOptionsProp != null) {
				if (additionalOptionsProp.contains("ALWOBJDIF")) //$NON-NLS-1$
					additionalOptions += additionalOptionsProp;
				else 
					additionalOptions = " MBROPT(*ALL) ALWOBJDIF(*ALL)"; //$NON-NLS-1$
				}	
			// Files are excluded from the bulk restore because restoreFilesSeparately restores
			// them individually.
			if (migratePfData) {
				omitFileOption = " OMITOBJ((*ALL *FILE))";  //$NON-NLS-1$
			}

			
			for(Container container : manifestContainers) {
				
				// The bare container name is stored; getSavfName returns it unchanged because it
				// lacks a slash or a dot.
				restoreSavf.add(container.getName());
				
				String toLib = container.getName();
				boolean runRestoreAllCommand = true;
				// A container holding only *FILE objects gets no bulk command when migrating,
				// since all its objects are restored file by file.
				if (migratePfData) {
					runRestoreAllCommand = hasNonFileObjects(proj,packageManifest,container);
				}
				
		  		if(mappedLib != null) {
		    		// A container missing from the mapping yields null here and falls back to its
		    		// own name below.
		    		toLib = mappedLib.getProperty(container.getName());
		    	}
				
		  		if (toLib != null && !toLib.startsWith("\"")) //$NON-NLS-1$
	    			 toLib = toLib.toUpperCase();
		    	
				// For container APPLIB with intermediate library QTEMP and no options this builds
				// "RSTOBJ SAVLIB(APPLIB) SAVF(QTEMP/APPLIB) DEV(*SAVF) OBJ(*ALL) OBJTYPE(*ALL)"
				// followed by padding spaces.
				String restoreCmd = "RSTOBJ SAVLIB(" + container.getName() + ") SAVF(" + intermediateSaveFileLibrary + SLASH + container.getName() +  //$NON-NLS-1$ //$NON-NLS-2$
		    			") DEV(*SAVF) OBJ(*ALL) OBJTYPE(*ALL)" + additionalOptions + omitFileOption + getPvtautString(); //$NON-NLS-1$
				
		    	if(mappedLib != null) {
		    		// An empty or invalid mapped name falls back to restoring into the container's
		    		// own library, with no RSTLIB clause.
		    		if (toLib == null || toLib.equals("") || !IBMiLibraryValidator.isValidLibraryName(toLib)) {
		    			createLibrary(container.getName(),connection, false);
		    			if (runRestoreAllCommand) {
		    				restoreCmds.add(restoreCmd);
		    			}
		    		}
		    		else {
		    			createLibrary(toLib, connection, false);
		    			if (runRestoreAllCommand) {
		    				restoreCmds.add(restoreCmd + " RSTLIB(" + toLib + ")");		    		
		    			}
		    		}
		    	} else {
		    		 createLibrary(container.getName(),connection, false);
		    		 if (runRestoreAllCommand) {
		    			 restoreCmds.add(restoreCmd);
		    		 }
		    	}
		    	
		    	// The save file must be in the intermediate library before its files can be
		    	// restored, so it is copied here per container rather than in restoreSavf.
		    	if (migratePfData) {
		    		copySavefileToTemp(container.getName());
		    		restoreFilesSeparately(proj,packageManifest,container, container.getName(), toLib, additionalOptions);
		    	}
			}		
	
			packageManifestXMLStream.close();
			
		} catch (Exception e) {
			// Wraps every failure, including manifest parse errors and library creation errors,
			// into one BuildException with the original as its cause.
			throw new BuildException (e.getMessage(), e);
		}
	}

	/**
	 * Returns true as soon as an IBMiObject resource of any type other than *FILE is found; other
	 * resource types are ignored, so an empty or files-only container returns false.
	 */
	private boolean hasNonFileObjects(Project proj, Manifest packageManifest,
			Container container) {
		Iterator<Resource> resourceIterator = container.getResourcesIterator();
		while (resourceIterator.hasNext()) {
			Resource resource = resourceIterator.next();
			if ("IBMiObject".equals(resource.getType())) { //$NON-NLS-1$
				if (!"*FILE".equals(resource.getIbmiType())) //$NON-NLS-1$
					return true;
			}
		}
		return false;
	}

	/**
	 * Sorts a library container's *FILE objects by attribute into physical data files (PF-DTA),
	 * logical files (LF) and other files, then restores each group in a fixed order.
	 */
	private void restoreFilesSeparately(Project proj,
			Manifest packageManifest, Container container, String savLib, String toLib, String additionalOptions) {
		// Without a usable target library the files go back into the library they were saved from.
		if (toLib == null || toLib.equals("") || !IBMiLibraryValidator.isValidLibraryName(toLib)) { //$NON-NLS-1$
			toLib = savLib;
		}
	    // Containers of any other type restore no files here.
	    if (container.getType().equals("IBMiLibrary")) { //$NON-NLS-1$
	      Iterator<Resource> resourceIterator = container.getResourcesIterator();
    	  // HashSets do not keep manifest order, so files within one group are restored in no
    	  // defined order.
    	  HashSet<Resource> pfResources = new HashSet<Resource>();
    	  HashSet<Resource> lfResources = new HashSet<Resource>();
    	  HashSet<Resource> otherFileResources = new HashSet<Resource>();
	      while (resourceIterator.hasNext()) {
	        Resource resource = resourceIterator.next();
	        if ("IBMiObject".equals(resource.getType())) { //$NON-NLS-1$
	          if ("*FILE".equals(resource.getIbmiType())) { //$NON-NLS-1$
	        	  if ("PF-DTA".equals(resource.getIbmiAttrribute())) { //$NON-NLS-1$
	        		  pfResources.add(resource);
	        	  } else if ("LF".equals(resource.getIbmiAttrribute())) { //$NON-NLS-1$
	        		  lfResources.add(resource);
	        	  } else {
	        		  otherFileResources.add(resource);
	        	  }
	          }
	        }
	      }
	      // Physical files go first because logical files are built over them; backups are deleted
	      // after the logical files are restored, and other files come last.
	      try {
	    	  restorePFs (pfResources, savLib, toLib, additionalOptions);
	    	  restoreLFs (lfResources, savLib, toLib, additionalOptions);
	    	  cleanupTempPFs(savLib,toLib);	
	    	  restoreOtherFiles (otherFileResources, savLib, toLib, additionalOptions);
	      }
	      catch(Exception e) {
	    	  throw new BuildException (e.getMessage(), e);
	      }
	    }
	}

	/**
	 * Restores each physical data file in its own command batch so one file's existing records can
	 * be preserved before the next file is handled.
	 */
	private void restorePFs (HashSet<Resource> fileResources, String savLib, String toLib, String additionalOptions) throws Exception {
		Iterator<Resource> fileIterator = fileResources.iterator();
		Vector<String> cmds = new Vector<String>();
		while (fileIterator.hasNext()) {
			Resource pf = fileIterator.next();
			String pfName = pf.getName();
			
			String dltFCmd = null;
			cmds.clear();
	    	String cmd = ""; //$NON-NLS-1$
	    	
	    	// Options for overwriting an existing file: the default is used when the passed
	    	// options are blank or lack ALWOBJDIF, used as given when they have both ALWOBJDIF and
	    	// MBROPT, and given MBROPT(*ALL) in front when they only have ALWOBJDIF.
	    	String rstAdditionalOptions = " MBROPT(*ALL) ALWOBJDIF(*ALL)"; //$NON-NLS-1$
	    	if (additionalOptions == null || additionalOptions.trim().isEmpty()) {
	    		// default and do nothing
	    	} else if (additionalOptions.contains("ALWOBJDIF")) { //$NON-NLS-1$
	    		if (additionalOptions.contains("MBROPT")) { //$NON-NLS-1$
	    			rstAdditionalOptions = additionalOptions; 
	    		} else {
	    			rstAdditionalOptions = " MBROPT(*ALL) " + additionalOptions; //$NON-NLS-1$
	    		}
	    	}

			// A file absent from the target library is restored plainly with the caller's options,
			// since there is no data to keep.
			if (fileExists (toLib, pfName)) {				
					if (fileHasRecords(toLib, pfName)) {
						// A non-empty file is handed to the user command, with &N set to the file
						// name and &A to PF-DTA.
						if (migratePfDataWithUsrCmd) {
							cmd = substituteUsrCmdVariables (restorePfUsrCmd, savLib, toLib, intermediateSaveFileLibrary, pfName, "*FILE", "PF-DTA"); //$NON-NLS-1$ //$NON-NLS-2$
							cmds.add(cmd);
						}
						else {						
							// The populated file is renamed to an unused QJX name, the new
							// definition is restored, and the old records are copied back.
							String backupFileName = findUnusedObjectName (toLib, "*FILE", getPrefix()); //$NON-NLS-1$
							if (backupFileName == null) {							 
								// The message receives the library name appended directly after
								// its text.
								throw new BuildException (Messages.IBMiRestorePackageTask_ERROR_FINDING_UNUSED_OBJ_NAME + toLib);
							}					
							cmds.add("RNMOBJ OBJ(" + toLib + SLASH + pfName +  //$NON-NLS-1$
									") OBJTYPE(*FILE) NEWOBJ(" + backupFileName + ")"); //$NON-NLS-1$ //$NON-NLS-2$				
							// The backup gets descriptive text naming the file it was renamed
							// from, so a leftover backup can be identified.
							cmds.add("CHGOBJD OBJ(" + toLib + SLASH + backupFileName + //$NON-NLS-1$
									") OBJTYPE(*FILE) TEXT('EWM TEMP OBJ - RENAMED FROM " + pfName + "')"); //$NON-NLS-1$ //$NON-NLS-2$		
							cmds.add("RSTOBJ SAVLIB(" + savLib + ") SAVF(" + intermediateSaveFileLibrary + SLASH +   //$NON-NLS-1$ //$NON-NLS-2$
									savLib + ") DEV(*SAVF) OBJ(" + pfName + ") OBJTYPE(*FILE) " + getRstObjRstLibClause(savLib, toLib) + rstAdditionalOptions + getPvtautString()); //$NON-NLS-1$ //$NON-NLS-2$
							// FMTOPT(*MAP *DROP) copies fields by name into the new record format
							// and drops fields the new format no longer has.
							cmds.add("CPYF FROMFILE(" + toLib + SLASH + backupFileName + ") TOFILE(" + //$NON-NLS-1$ //$NON-NLS-2$
									toLib + SLASH + pfName + ") MBROPT(*REPLACE) FMTOPT(*MAP *DROP) CRTFILE(*NO)"); //$NON-NLS-1$
							// The backup is deleted only later by cleanupTempPFs, after the
							// logical files have been restored.
							dltFCmd =  "DLTF FILE(" + toLib + SLASH + backupFileName + ")";    //$NON-NLS-1$//$NON-NLS-2$
						}
					}
					else {
						// An existing file with no records is overwritten directly, because there
						// is nothing to copy back.
						cmds.add("RSTOBJ SAVLIB(" + savLib + ") SAVF(" + intermediateSaveFileLibrary + SLASH +   //$NON-NLS-1$ //$NON-NLS-2$
								savLib + ") DEV(*SAVF) OBJ(" + pfName + ") OBJTYPE(*FILE) " + getRstObjRstLibClause(savLib, toLib) + rstAdditionalOptions + getPvtautString()); //$NON-NLS-1$ //$NON-NLS-2$
					}
			}
			else {
				cmd = "RSTOBJ SAVLIB(" + savLib + ") SAVF(" + intermediateSaveFileLibrary + SLASH + //$NON-NLS-1$ //$NON-NLS-2$
					savLib + ") DEV(*SAVF) OBJ(" + pfName + ") OBJTYPE(*FILE) " + getRstObjRstLibClause(savLib, toLib) + additionalOptions + getPvtautString(); //$NON-NLS-1$ //$NON-NLS-2$
				cmds.add(cmd);
			}
			
			// quitOnFirstFailure is true here, but the early return only happens when a message
			// above severity 20 was seen on an ALWOBJDIF restore.
			boolean ok = executeRemoteCommands (cmds, "RSTPF[" + toLib + SLASH + pfName + "]:", this, connection,false,true);  //$NON-NLS-1$//$NON-NLS-2$
			if (!ok) {
				if (migratePfDataWithUsrCmd) {			
					// The message includes cmd, which for a user-command migration is the
					// substituted command that was run.
					log(NLS.bind(Messages.IBMiRestorePackageTask_ERROR_ON_MIGRATING_WITH_USRCMD, new Object[] {cmd, pfName, toLib}), Project.MSG_ERR);
					throw new BuildException (NLS.bind(Messages.IBMiRestorePackageTask_ERROR_ON_MIGRATING_WITH_USRCMD, new Object[] {cmd, pfName, toLib}));
				}
				else {
					log(NLS.bind(Messages.IBMiRestorePackageTask_ERROR_ON_MIGRATING_PF2, new Object[] {toLib, pfName, "PF-DTA"}), Project.MSG_ERR); //$NON-NLS-1$
					throw new BuildException (NLS.bind(Messages.IBMiRestorePackageTask_ERROR_ON_MIGRATING_PF2, new Object[] {toLib, pfName, "PF-DTA"})); //$NON-NLS-1$
				}
			}
			// The delete is queued only after the batch succeeded, because a failed batch throws
			// above.
			if (dltFCmd != null) {
				dltPFCmds.add(dltFCmd);
				dltFCmd = null;
			}
		}
	}
	/**
	 * Finishes a library's PF migration: either runs the queued backup deletes or calls the user
	 * command one final time for the library.
	 */
	private void cleanupTempPFs (String savLib, String toLib) {
		if (!migratePfDataWithUsrCmd) {		
			try {			
				if (!dltPFCmds.isEmpty()) {
					// Failures of the deletes are only logged, at info level, and do not stop the
					// restore.
					executeRemoteCommands (dltPFCmds, "CLEAN_TMP_PF:", this, connection,false, false); //$NON-NLS-1$
				}
			}	
			catch (Exception e) {
				log (Messages.IBMiRestorePackageTask_WARN_TEMP_PF_NOT_DELETED + toLib + SLASH + getPrefix() + "*.", e, Project.MSG_INFO);  //$NON-NLS-1$
			}		
		}
		else {
			Vector<String> cmds = new Vector<String>();			
			// The final user command call passes *END as the file name and LF as the attribute,
			// e.g. &N becomes '*END'.
			String cmd = substituteUsrCmdVariables (restorePfUsrCmd, savLib, toLib, intermediateSaveFileLibrary, "*END", "*FILE", "LF");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			cmds.add (cmd);
			try {
				boolean ok = executeRemoteCommands (cmds, "CLEAN-USRCMD:", this, connection, false, false);  //$NON-NLS-1$					
				if (!ok) {
					log (Messages.IBMiRestorePackageTask_WARN_USR_CMD_ERROR_ON_CLEANUP + cmd, Project.MSG_WARN);
				} 
			} catch (Exception e) {
				log (Messages.IBMiRestorePackageTask_WARN_USR_CMD_ERROR_ON_CLEANUP + cmd, e, Project.MSG_WARN);
			}			
		}		
	}
	/**
	 * Deletes each logical file that already exists in the target library and then restores it,
	 * all in one batch for the library.
	 */
	private void restoreLFs (HashSet<Resource> fileResources, String savLib, String toLib, String additionalOptions) throws Exception {
		Iterator<Resource> fileIterator = fileResources.iterator();
		Vector<String> cmds = new Vector<String>();
		while (fileIterator.hasNext()) {
			Resource fileResource = fileIterator.next();
			String fileName= fileResource.getName();
			String cmd = ""; //$NON-NLS-1$
			//delete lf if it exists already
			if (fileExists (toLib, fileName)) {
				cmd = "DLTF FILE(" + toLib + SLASH + fileName + ")";     				 //$NON-NLS-1$//$NON-NLS-2$
				cmds.add(cmd);
			}
			cmd = "RSTOBJ SAVLIB(" + savLib + ") SAVF(" + intermediateSaveFileLibrary + SLASH +  //$NON-NLS-1$ //$NON-NLS-2$
				savLib + ") DEV(*SAVF) OBJ(" + fileName + ") OBJTYPE(*FILE) " + getRstObjRstLibClause(savLib, toLib) + additionalOptions + getPvtautString(); //$NON-NLS-1$ //$NON-NLS-2$
			cmds.add (cmd);			
		}
		// quitOnFirstFailure is false, so every command in the batch runs before the result is
		// checked.
		boolean ok = executeRemoteCommands (cmds, "RSTLF[" + toLib + "]:",  this, connection, false, false); //$NON-NLS-1$ //$NON-NLS-2$
		if (!ok) {			
			log (NLS.bind(Messages.IBMiRestorePackageTask_ERROR_ON_MIGRATING_FILES, toLib), Project.MSG_ERR);
			throw new BuildException (NLS.bind(Messages.IBMiRestorePackageTask_ERROR_ON_MIGRATING_FILES, toLib));
		}
	}
	/**
	 * Restores all non-PF, non-LF files of a library in one batch without checking whether they
	 * already exist.
	 */
	private void restoreOtherFiles (HashSet<Resource> fileResources, String savLib, String toLib, String additionalOptions) throws Exception {
		Iterator<Resource> fileIterator = fileResources.iterator();
		Vector<String> cmds = new Vector<String>();
		while (fileIterator.hasNext()) {
			Resource fileResource = fileIterator.next();
			String fileName= fileResource.getName();
			String cmd = "RSTOBJ SAVLIB(" + savLib + ") SAVF(" + intermediateSaveFileLibrary + SLASH +  //$NON-NLS-1$ //$NON-NLS-2$
				savLib + ") DEV(*SAVF) OBJ(" + fileName + ") OBJTYPE(*FILE)" + getRstObjRstLibClause(savLib, toLib) + additionalOptions + getPvtautString(); //$NON-NLS-1$ //$NON-NLS-2$
			cmds.add(cmd);
		}
		boolean ok = executeRemoteCommands (cmds, "RSTF[" + toLib + "]:", this, connection, false, false); //$NON-NLS-1$ //$NON-NLS-2$
		if (!ok) {			
			log (NLS.bind(Messages.IBMiRestorePackageTask_ERROR_ON_MIGRATING_FILES, toLib), Project.MSG_ERR);
			throw new BuildException (NLS.bind(Messages.IBMiRestorePackageTask_ERROR_ON_MIGRATING_FILES, toLib));
		}
	}
	/**
	 * Replaces each placeholder with its value in single quotes; for template "CALL MIGR PARM(&R
	 * &N)" with toLib PROD and file CUST the result is "CALL MIGR PARM('PROD' 'CUST')".
	 */
	private String substituteUsrCmdVariables (String cmdTemplate, String savLib, String toLib, String tempLib, String fileName, String objType, String fileAttr) {
		String returnString = new String (cmdTemplate);
		returnString = returnString.replaceAll("&S", squote (savLib) ); //$NON-NLS-1$
		returnString = returnString.replaceAll("&R", squote (toLib) ); //$NON-NLS-1$
		returnString = returnString.replaceAll("&W", squote (tempLib) ); //$NON-NLS-1$
		returnString = returnString.replaceAll("&N", squote (fileName) ); //$NON-NLS-1$
		returnString = returnString.replaceAll("&T", squote (objType) ); //$NON-NLS-1$
		returnString = returnString.replaceAll("&A", squote (fileAttr) ); //$NON-NLS-1$
		return returnString;
	}	
	private String squote (String orig) {
		return new String ("'" + orig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	/**
	 * The comparison ignores case, so SAVLIB(APPLIB) with target applib gets a single space and no
	 * RSTLIB clause, while a different target yields " RSTLIB(TARGET) ".
	 */
	private String getRstObjRstLibClause (String savLib, String toLib) {
		if (savLib.equalsIgnoreCase(toLib)) {
			return new String (" "); //$NON-NLS-1$
		}
		else {
			return new String ( " RSTLIB(" + toLib + ") "); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	/**
	 * Copies the listed save files into the intermediate library when needed, runs all restore
	 * commands, and deletes the copies only if every command succeeded; any failure leaves the
	 * copies in place and ends in a BuildException.
	 */
	private boolean restoreSavf(Vector<String> restoreSavf, Vector<String> restoreCmds) throws BuildException {
		boolean allCommandsSucceeded = false;
		
		// Some trivial sanity checking...just produce a warning if problem found.
		if (restoreSavf.size() != restoreCmds.size()) {
			log(Messages.IBMiRestorePackageTask_NUM_SAVF_FILE_OBJS_DOESNT_EQUAL_SAVF_CMD_OBJECTS, Project.MSG_WARN);
		}

		if (connection != null && connection.isConnected() ) {
			try {
				// When migrating, populateRestoreSavfAndCmds has already copied each container's
				// save file through copySavefileToTemp, so this copy step is skipped.
				if (!migratePfData) {
					if (intermediateSaveFileLibrary == null) 		
						intermediateSaveFileLibrary = TEMP_LIBRARY;
					
					createLibrary(intermediateSaveFileLibrary, connection, true);
					//copy savefiles from stream file to intermediate save file library
					for(String savf : restoreSavf) {		
						String savfName = getSavfName(savf);
						String copyCmd = "CPYFRMSTMF FROMSTMF('" +localPackageDir + SLASH + savfName + ".savf" + "') TOMBR('" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								getBaseIFSPath(intermediateSaveFileLibrary) + intermediateSaveFileLibrary + ".LIB" + SLASH + savfName + ".FILE" + "') MBROPT(*REPLACE)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						// Inserting at index 0 puts all copies before the restores but reverses
						// their order: for save files [A, B] the list becomes [copy B, copy A,
						// restores...].
						restoreCmds.add(0, copyCmd);
					}			
				}
		
				// quitOnFirstFailure is false, so every command is attempted even after one fails.
				allCommandsSucceeded = executeRemoteCommands(restoreCmds, "RST", this, connection,false,false); //$NON-NLS-1$

		   		if(allCommandsSucceeded) {
		    		deleteTempSaveFiles(restoreSavf);
		    	} else {
		   			//at least one of the executions failed during the restore, so do not delete the save files
		    		throw new BuildException(Messages.IBMiRestorePackageTask_AT_LEAST_ONE_RSTOBJ_CMD_EXECUTION_FAILED);
		    	}
			}
			
			catch (final Exception e) {
				log(e.toString());
				// Also wraps the BuildException thrown above for failed commands, keeping it as
				// the cause.
				throw new BuildException( NLS.bind(Messages.IBMiRestorePackageTask_UNEXPECTED_ERROR_RESTORING_SAVE_FILE, this.getClass().getSimpleName() ), e);
			}
		} else {
			log(Messages.IBMiRestorePackageTask_NO_IBMI_CONNECTION_AVAILABLE, Project.MSG_ERR);
		}
		
		// The method returns true on every path that does not throw.
		return true;
	}
	
	/**
	 * Copies one save file from the package directory into the intermediate library, creating that
	 * library the first time; a failed copy raises a BuildException.
	 */
	private void copySavefileToTemp (String savf) throws BuildException {
		try {
			if (intermediateSaveFileLibrary == null) 		
				intermediateSaveFileLibrary = TEMP_LIBRARY;
			
			if (!intermediateSaveFileLibraryExists) {
				createLibrary(intermediateSaveFileLibrary, connection, true);
				intermediateSaveFileLibraryExists = true;
			}
			
			Vector <String> cpySavfCmds = new Vector <String> ();
			String savfName = getSavfName(savf);
					
			// The target is the IFS path of a save file object inside the library, built from
			// getBaseIFSPath, the library name with .LIB and the save file name with .FILE.
			String copyCmd = "CPYFRMSTMF FROMSTMF('" +localPackageDir + SLASH + savfName + ".savf" + "') TOMBR('" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								getBaseIFSPath(intermediateSaveFileLibrary) + intermediateSaveFileLibrary + ".LIB" + SLASH + savfName + ".FILE" + "') MBROPT(*REPLACE)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			cpySavfCmds.add(copyCmd);
			boolean allCommandsSucceeded = executeRemoteCommands(cpySavfCmds, "RST", this, connection,false,false); //$NON-NLS-1$
			if (!allCommandsSucceeded) {
	    		throw new BuildException(Messages.IBMiRestorePackageTask_AT_LEAST_ONE_RSTOBJ_CMD_EXECUTION_FAILED);
	    	}
		}
		
		catch (final Exception e) {
			log(e.toString());
			throw new BuildException( NLS.bind(Messages.IBMiRestorePackageTask_UNEXPECTED_ERROR_RESTORING_SAVE_FILE, this.getClass().getSimpleName() ), e);
		}		
	}
	
	/**
	 * Runs each command over the connection, logs the returned messages, and returns false if any
	 * command counts as failed; empty strings are skipped with an error log unless quiet.
	 */
	public static boolean executeRemoteCommands(Vector<String> cmds, 
												java.lang.String prefix, 
												AbstractIBMiCommandTask task, 
												AS400 connection,
												boolean quietly,
												boolean quitOnFirstFailure) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException
	{
		boolean allCommandsSucceded = true;
		// Marks restore commands that carry ALWOBJDIF; only these get the message-based acceptance
		// test and severity tracking.
		boolean RSTCommand = false;
		
		for(String c : cmds) {
			String remoteCmd = c;
			if (remoteCmd.length() > 0) {
				CommandCall cmd = new CommandCall(connection);
				// return all messages
				cmd.setMessageOption(2);

				if(!quietly) {
					task.log(prefix + ">>" + remoteCmd); //$NON-NLS-1$
				}
				
				boolean success = cmd.run(remoteCmd);
				// The test is by prefix, so a RSTOBJ or RSTLIB without ALWOBJDIF is judged only by
				// the run result.
				if(remoteCmd.startsWith("RSTOBJ") || remoteCmd.startsWith("RSTLIB")){  //$NON-NLS-1$  //$NON-NLS-2$
					if(remoteCmd.contains("ALWOBJDIF")) { //$NON-NLS-1$
						RSTCommand = true;
					} else {
						RSTCommand = false;
					}
				} else {
					RSTCommand = false;
				}
				//a failed restore command with ALWOBJDIF is judged by its messages below
				if (success || RSTCommand) {
		    	}
		    	else {
					allCommandsSucceded = false;				
				}

				// highestSev and differencesFound are only updated for ALWOBJDIF restores, so for
				// other commands highestSev stays 0.
				AS400Message[] messageList = cmd.getMessageList();
				int highestSev = 0;
				boolean differencesFound = false;
				AS400Message lastMsg = null;
				if (messageList.length > 0) {
					
					for (AS400Message m : messageList) {
						if(RSTCommand) {
							if(m.getSeverity()>highestSev) {
								highestSev = m.getSeverity();
							}
							if(!differencesFound && (m.getID().equals("CPF3848") || m.getID().equals("CPI320A"))) { //$NON-NLS-1$ //$NON-NLS-2$
								differencesFound = true;
							}							
						}
						if(!quietly) {
							Thread.sleep(1);
							//messages are logged at info level on success and error level on failure
							task.log("  <<" + m.getID() + " - " + m.getSeverity() + ": " + m.getText(), success  ? Project.MSG_INFO : Project.MSG_ERR); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
							if(m.getHelp()!=null && !m.getHelp().equals("")) { //$NON-NLS-1$
								task.log("  <<" + m.getHelp(), success  ? Project.MSG_INFO : Project.MSG_ERR); //$NON-NLS-1$
							}
							Thread.sleep(1);
						}
						lastMsg = m;
					}
				}
				
				// An empty message list leaves differencesFound false, so the short-circuit skips
				// lastMsg and the command counts as failed.
				if(!success && RSTCommand){
					if (differencesFound && lastMsg.getType() == 15
								&& highestSev <= 20)
					{
						//accepted: object differences were reported, the last message has type 15 and no message is above severity 20
					}
					else {
						allCommandsSucceded = false;
					}
				}
				
				// Because highestSev is only tracked for ALWOBJDIF restores, other failed commands
				// never trigger this early return.
				if(!success && quitOnFirstFailure) {
					if(highestSev>20) {
						//the rest of the commands probably will not work
						return false;
					}
				}
			}
			else if(!quietly) {
				Thread.sleep(1);
				task.log(prefix + Messages.IBMiRestorePackageTask_ERROR_NOTHING_TO_EXECUTE, Project.MSG_ERR);
				Thread.sleep(1);
			}
		}
		
		return allCommandsSucceded;
	}
	   
	/**
	 * Builds one DLTF per save file in the intermediate library and runs them through
	 * IBMiRemoteCommandUtils; any failure only logs a warning.
	 */
	private void deleteTempSaveFiles(Vector<String> savfs) {
		Vector<String> dltfCommandVector = new Vector<String>();
		for (String l : savfs) {
			dltfCommandVector.add("DLTF FILE(" + intermediateSaveFileLibrary + SLASH + getSavfName(l) + ")" ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			boolean allCommandsSucceeded = IBMiRemoteCommandUtils.executeRemoteCommands(dltfCommandVector, "DLTF", this, connection,false); //$NON-NLS-1$
			
			if (!allCommandsSucceeded) {
				log(Messages.IBMiRestorePackageTask_ERROR_ON_TEMP_SAVF_CLEANUP, Project.MSG_WARN);
			} 
		} catch (Exception e) {
			log(Messages.IBMiRestorePackageTask_ERROR_ON_TEMP_SAVF_CLEANUP, e, Project.MSG_WARN);
		}
	}
	
	/**
	 * "SAVF1/NAME.savf" yields "NAME"; a value missing either a slash or a dot, such as a bare
	 * container name, is returned unchanged.
	 */
	private String getSavfName(String savf) {
		int i = savf.lastIndexOf(SLASH);
		int k = savf.lastIndexOf("."); //$NON-NLS-1$
		if(i!=-1 && k!=-1) {
			return savf.substring(i+1,k);
		}
		return savf;
	}
	
	/**
	 * Turns a package.mf save command into a restore command pointing at the intermediate library,
	 * then lets getRestoreLibrary add a mapped RSTLIB and create the target library.
	 */
	private String getRestoreCommand(String packageCmd, String savf, Project project) {
		String restoreCmd = null;
		packageCmd = packageCmd.toUpperCase();
		
		if(intermediateSaveFileLibrary==null) {
			intermediateSaveFileLibrary = TEMP_LIBRARY;
		}
		log(NLS.bind(Messages.IBMiRestorePackageTask_PACKAGE_COMMAND, packageCmd), Project.MSG_WARN);
		if(packageCmd.startsWith("SAVLIB")) { //$NON-NLS-1$
			// "SAVLIB LIB(APP)" first becomes "RSTLIB LIB(APP)" and then "RSTLIB SAVLIB(APP)".
			restoreCmd = packageCmd.replace("SAVLIB", "RSTLIB"); //$NON-NLS-1$  //$NON-NLS-2$
			restoreCmd = restoreCmd.replace("LIB(", "SAVLIB("); //$NON-NLS-1$  //$NON-NLS-2$
			// The greedy pattern replaces everything from "SAVF(" up to the last slash, so
			// "SAVF(ANY/APP)" becomes "SAVF(QTEMP/APP)" when QTEMP is the intermediate library.
			restoreCmd = restoreCmd.replaceAll("SAVF\\(.*/", "SAVF(" + intermediateSaveFileLibrary + SLASH);  //$NON-NLS-1$ //$NON-NLS-2$
			// The target release clause, with its following space, is dropped since it only
			// applies when saving.
			restoreCmd = restoreCmd.replaceAll("TGTRLS\\([^\\)]*\\) ", " "); //$NON-NLS-1$ //$NON-NLS-2$
		} 
		else if (savf!=null) {
			String savfName = getSavfName(savf);
			restoreCmd = "RSTOBJ SAVLIB(" + savfName + ") SAVF(" + intermediateSaveFileLibrary + SLASH + //$NON-NLS-1$ //$NON-NLS-2$
					savfName + ") DEV(*SAVF) OBJ(*ALL) OBJTYPE(*ALL)" + getPvtautString(); //$NON-NLS-1$
		}
		restoreCmd = getRestoreLibrary(restoreCmd, project);
		log(NLS.bind(Messages.IBMiRestorePackageTask_RESTORE_COMMAND, restoreCmd), Project.MSG_WARN);
		return restoreCmd;
	}
	
	/**
	 * Returns everything after the first separator plus one character; the property argument is
	 * not used, e.g. "K: v" gives "v".
	 */
	private String getPropertyValue(String line, String property, String separator) {
		int start = line.indexOf(separator);
		return line.substring(start+2);
	}
	
	/**
	 * Overrides the team.deploy.common.localPackageRoot.dir property.
	 */
	public void setLocalPackageDir(String dir) {
		localPackageDir = dir;
	}
	
	/**
	 * Overrides the property; a value passed here is used as given and not upper-cased.
	 */
	public void setIntermediateSaveFileLibrary (String lib) {
		intermediateSaveFileLibrary = lib;
	}
	
	/**
	 * An empty value passed here is treated like no value by execute.
	 */
	public void setRestoreMappingFilePath(String restorMappingFile) {
		restoreMappingFilePath = restorMappingFile;
	}
	
	/**
	 * Opens the mapping file twice, as a stream and as a reader, and lets
	 * ContainerMappingProperties parse it.
	 */
	private Properties getRestoreMappingProperties(final Project project) throws Exception {
		
		IFSFile mappingsFile = new IFSFile(connection, restoreMappingFilePath);
		return ContainerMappingProperties.getRestoreMappingProperties(project,
				new IFSFileInputStream(mappingsFile), new IFSFileReader(mappingsFile));
	}
	
		
	/**
	 * Adds an RSTLIB clause when the mapping gives a valid target for the saved library and
	 * ensures that library exists; without a mapping file it ensures the saved library exists
	 * instead.
	 */
	private String getRestoreLibrary(String restoreCmd, final Project project){
		IFSFile mappingFile = new IFSFile(connection, restoreMappingFilePath);
		String restoreLibCmd = restoreCmd;
		
		int start = restoreCmd.indexOf("SAVLIB("); //$NON-NLS-1$
		// The first closing parenthesis ends the library name, so SAVLIB(...) must be the first
		// parenthesised parameter; for "RSTLIB SAVLIB(APP) DEV(*SAVF)" the name is "APP".
		int end = restoreCmd.indexOf(")"); //$NON-NLS-1$
	    String fromLib = restoreCmd.substring(start+7, end);
	    if (fromLib != null && !fromLib.startsWith("\"")){    //$NON-NLS-1$
	    	fromLib = fromLib.toUpperCase();    	
	    }
	    
		try
		{
	        if(mappingFile.exists()) 
	        {
	          Properties mappedLib = getRestoreMappingProperties(project);
	          if(fromLib != "" && mappedLib != null) { //$NON-NLS-1$
	            String toLib = mappedLib.getProperty(fromLib);
	            if (toLib != null && !toLib.startsWith("\"")){   //$NON-NLS-1$
	  	    	  toLib = toLib.toUpperCase();    	  	  
	  	    	}

	            // An unmapped, empty or invalid target leaves the command unchanged, so the
	            // library is restored under its saved name.
	            if (toLib == null || toLib.equals("") || !IBMiLibraryValidator.isValidLibraryName(toLib)) { //$NON-NLS-1$
	            }
	            else {  
	            	createLibrary(toLib, connection, false);
	            	restoreLibCmd = restoreCmd + " RSTLIB(" + toLib + ")"; //$NON-NLS-1$  //$NON-NLS-2$
	            }
			}	
	      }      	
	      else {
	    	// Creates the saved library only when no mapping file exists; when one exists, only a
	    	// valid mapped target is created.
	    	if (fromLib != "") //$NON-NLS-1$
	    		createLibrary(fromLib, connection, false);
	      }	  
	  }
	  catch(Exception e){
		  // Mapping and library creation errors are printed and the command built so far is
		  // returned.
		  e.printStackTrace();
	  }	
	return restoreLibCmd;
	}
	
	/**
	 * Creates the library through CRTLIBTask only when its .LIB path is missing on the IFS; the
	 * flag only chooses the library description text.
	 */
	private void createLibrary(final String libraryname, final AS400 as400, boolean isIntermediate) throws BuildException {
		
		try {
			IFSFile ifsFile = new IFSFile(as400, getBaseIFSPath(libraryname) + libraryname + ".LIB"); //$NON-NLS-1$
			
	    	if (!ifsFile.exists()) {
		
				final CRTLIBTask crtLibTask = new CRTLIBTask();
			    crtLibTask.setLibraryname(libraryname);
				if(!isIntermediate) {
					crtLibTask.setText("'Deployment Restore To Library'"); //$NON-NLS-1$
				} else {
					crtLibTask.setText("'Intermediate Save File Library for Deployment'"); //$NON-NLS-1$
				}
				crtLibTask.setProject(this.getProject());
				crtLibTask.setSystemref("SystemInstance"); //$NON-NLS-1$
				crtLibTask.setASPGroupName(getASPGroupName());
				crtLibTask.execute();
			}
		} catch (Exception e) {
			// Failures, including those from CRTLIBTask, become a BuildException naming the
			// library.
			throw new BuildException( NLS.bind(Messages.IBMiRestorePackageTask_CANNOT_CREATE_LIBRARY_ERROR, libraryname), e);
		}
	}
	
	/**
	 * Checks the file object's .FILE path under the library's .LIB path; lookup failures are
	 * rethrown as BuildException, not reported as missing.
	 */
	private boolean fileExists(String libraryName, String fileName) throws Exception {
		try {
			IFSFile ifsFile = new IFSFile(connection, getBaseIFSPath(libraryName) + libraryName + ".LIB" +  //$NON-NLS-1$
					SLASH + fileName + ".FILE"); //$NON-NLS-1$
			if (!ifsFile.exists()) {
				return false;
			}

		}
		catch (Exception e) {	
			throw new BuildException (e);
		}
		return true;
	}
	
	/**
	 * Lists the file's members as IFS entries and returns true at the first member holding
	 * records; a file with no members is treated as empty.
	 */
	private boolean fileHasRecords(String libraryName, String fileName) throws Exception {
		try {
			String ifsFileName = getBaseIFSPath(libraryName) + libraryName + ".LIB" + SLASH + fileName + ".FILE"; //$NON-NLS-1$ //$NON-NLS-2$
			IFSFile ifsFile = new IFSFile(connection, ifsFileName);
			String[] ifsMemberNames = ifsFile.list();
			if (ifsMemberNames.length == 0)
				return false;
			MemberDescription mbrd;
			for (String ifsMemberName : ifsMemberNames) {
				String memberName = stripExtension (ifsMemberName);
				// Only entries with an extension are treated as members, since stripping changes
				// their name.
				if (!ifsMemberName.equals(memberName)) {
					String longMemberName = ifsFileName + SLASH + ifsMemberName;
					mbrd = new MemberDescription(connection, longMemberName);
					// attribute 13: current number of records in the member
					int numRecords = ((Integer) mbrd.getValue(13)).intValue();
					if (numRecords != 0) {
						return true;
					}
				}
			}
		}
		catch (Exception e) {	
			throw new Exception (e);
		}
		return false;
	}
	
	/**
	 * "MBR1.MBR" gives "MBR1"; a name without a dot is returned as is.
	 */
	private String stripExtension (String ifsLeafName) {
		int i = ifsLeafName.lastIndexOf("."); //$NON-NLS-1$
		
		if (i != -1 ) {
			return ifsLeafName.substring(0,i);
		}
		else {
			return ifsLeafName;
		}
	}
	
	/**
	 * Logs each command of a list between separator lines under a title.
	 */
	private void debugLogCommands(Vector<String> cmds, String title) {
		log("==============================="); //$NON-NLS-1$
		log("DEBUG COMMANDS LIST: "+title); //$NON-NLS-1$
    	log("==============================="); //$NON-NLS-1$
    	for(String c : cmds) {
    		log("  CMD: "+c); //$NON-NLS-1$
    	}    	
    	log("===============================");    	 //$NON-NLS-1$
	}
	
	/**
	 * Searches downward from suffix 9999999 for a prefix-plus-seven-digit name not yet used by an
	 * object of that type in the library; null means all candidates were taken.
	 */
	private String findUnusedObjectName (String lib, String objType, String prefix) {
		int i;
		String unusedName = null;
		
		String objNameFilter = prefix + "*";  //$NON-NLS-1$
		i = 9999999;
		boolean candidateFound = false;
		List<ISeriesHostObjectBasic> existingObjects;

		// Fetches the existing objects whose names start with the prefix, so candidates are
		// compared only against those.
		existingObjects = resolveFilteredObjects(lib, objNameFilter, objType, "*"); //$NON-NLS-1$
		if (existingObjects.isEmpty()) {
			unusedName = createFileName(prefix,i);
		}

		// With QJX9999999 already present, the first candidate fails and QJX9999998 is returned if
		// it is free.
		for ( ; i >= 0 && !candidateFound; i--) {
			String candidate = createFileName(prefix,i);
			boolean isCandidateStillViable = true;
			for (ISeriesHostObjectBasic o : existingObjects) {
				if (candidate.equals(o.getName())) {
					isCandidateStillViable = false;
					break;
				}
			}
			
			if (isCandidateStillViable) {
				unusedName = candidate;
				candidateFound = true;
				break;
			}
		}
		
		if (unusedName != null) {
			return unusedName;
		}
		else {
			return null;
		}
		
	}

	/**
	 * The prefix is padded to three characters and the suffix zero-padded to seven digits, so
	 * prefix "QJX" with 42 gives "QJX0000042", ten characters in all.
	 */
	private String createFileName (String prefix, int suffix) {		
		return String.format("%3s%07d", prefix, Integer.valueOf(suffix)); //$NON-NLS-1$	
	}

	private List<ISeriesHostObjectBasic> resolveFilteredObjects(String lib, String obj, String type, String attr) {
		// For library APP, filter QJX*, type *FILE and attribute * the filter string is "APP/QJX*
		// OBJTYPE(*FILE:*)".
		String filterString = lib + SLASH + obj + " OBJTYPE(" + type + ":" + attr + ")"; //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
		List<ISeriesHostObjectBasic> foundObjects = IAntTaskUtils.getObjectListForFilterString(filterString, connection);
		return foundObjects;
	}
	/**
	 * Always returns "QJX", setting it on first use.
	 */
	private String getPrefix () {
		if (tmpPrefix == null) {
			tmpPrefix = "QJX"; //$NON-NLS-1$
		}
		return tmpPrefix;
	}
	
	private boolean getPvtautOption() {
		return this.pvtautOption;
	}
	
	/**
	 * The clause carries spaces on both sides so it can be appended to any command; without the
	 * option it adds nothing.
	 */
	private String getPvtautString() {
		return getPvtautOption()? " PVTAUT(*YES) " : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Logs each host object as library/name with its type and subtype under a title.
	 */
	private void debugLogHostObjects (List<ISeriesHostObjectBasic> hostObjects, String title) {
		log("===============================");	 //$NON-NLS-1$
    	log("LIST OF OBJECTS: "+title); //$NON-NLS-1$
    	log("===============================");	 //$NON-NLS-1$
    	for(ISeriesHostObjectBasic obj : hostObjects) {
    		log("  "+obj.getLibrary() + "/" + obj.getName() + " OBJTYPE(" + obj.getType() + ":" + obj.getSubType() +")"); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$  //$NON-NLS-6$
    	}    	
    	log("==========END==================");    	 //$NON-NLS-1$
	}
}
