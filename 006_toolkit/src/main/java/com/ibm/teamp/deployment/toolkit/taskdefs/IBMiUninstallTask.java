/*
 * Reverses a deployment on an IBM i system from Ant, driven by the cumulative deployed manifest
 * and the rollback directory. execute fills any unset setting from project properties. It then
 * builds a first batch of commands that deletes each manifest resource still present and restores
 * every saved library found under the rollback timestamps, and runs that batch. Next it clears the
 * shared command vector, builds a second batch of DLTLIB commands for created libraries that are
 * left empty, and runs that too. Before each batch runs, the intermediate save file library is
 * created if it is missing.
 */
package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.iant.IBMiRemoteCommandUtils;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;
import com.ibm.iant.taskdefs.CRTLIBTask;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.team.enterprise.automation.manifest.Container;
import com.ibm.team.enterprise.automation.manifest.Manifest;
import com.ibm.team.enterprise.automation.manifest.ManifestReader;
import com.ibm.team.enterprise.automation.manifest.Resource;
import com.ibm.team.enterprise.deployment.taskdefs.GenerateDeployStatusTask;
import com.ibm.team.enterprise.deployment.toolkit.util.CheckDeploymentVersions;
import com.ibm.teamp.deployment.toolkit.util.IBMiDeleteObjectCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

public class IBMiUninstallTask extends AbstractIBMiCommandTask {
	
	private final String SLASH = "/";
	
	/**
	 * Obtained from getAS400 on the first execute when not already set; if it is still null,
	 * nothing is uninstalled.
	 */
	private AS400 connection;
	private String intermediateSaveFileLibrary;
	private String rollbackDir;
	private String deployStatusFile;
	private String cumulativeDeployXML;

	/**
	 * @return Returns the rollbackDir.
	 */
	public String getRollbackDir() {
		return rollbackDir;
	}


	/**
	 * @param rollbackDir The rollbackDir to set.
	 */
	public void setRollbackDir(String rollbackDir) {
		this.rollbackDir = rollbackDir;
	}

	/**
	 * Shared command buffer that the add methods fill and executeRollbackCommands consumes; it
	 * must be emptied between the two batches.
	 */
	private final Vector<String> rollbackCmds = new Vector<String>();
	private boolean pvtautOption = false;

	/**
	 * Throws BuildException if the first batch reports an error, but only after the library batch
	 * has also run; a missing connection is only logged, and a missing manifest file does nothing.
	 */
	public void execute() throws BuildException {
		Project proj = this.getProject();
		// Returns without doing any work when the deployment definition version check is false.
		if(!CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj))
			return;
		
		
		if (connection == null) {
			connection = getAS400();
		}
		
		// Example: C:\Temp\jazz\sandboxes\<sessionid>\localPackageRoot\<appName>\<version>\cumulativeDeployed.xml 
		if(deployStatusFile == null){
			deployStatusFile = proj.getProperty("team.deploy.common.deployStatusFile");
		}
		if(cumulativeDeployXML == null){
			cumulativeDeployXML =  proj.getProperty("team.deploy.common.localPackageRoot.dir") + File.separator + 
					proj.getProperty("team.deploy.common.applicationName") + File.separator + 
					proj.getProperty("team.deploy.common.version") + File.separator + "cumulativeDeployed.xml";
		}
		if(intermediateSaveFileLibrary == null){
			intermediateSaveFileLibrary = proj.getProperty(IIBMiDeploymentTaskConstants.PROPERTY_NAME_DEPLOY_IBMI_TEMP_LIB);
			// A name starting with a double quote keeps its case; any other name is uppercased,
			// e.g. tmplib becomes TMPLIB.
			if(intermediateSaveFileLibrary != null && !intermediateSaveFileLibrary.startsWith("\""))
				intermediateSaveFileLibrary = intermediateSaveFileLibrary.toUpperCase();
		}
		
		if(rollbackDir == null)
			rollbackDir = proj.getProperty("team.deploy.common.rollback.dir");
		
		// parseBoolean gives false for a missing property or for any value other than true,
		// ignoring case.
		pvtautOption = Boolean.parseBoolean(getProject().getProperty("team.package.ibmi.pvtautOption"));		
		
		if(connection != null){
			File manifest = new File(cumulativeDeployXML);
				
				try {
						
						ManifestReader mr = ManifestReader.getInstance();
						if(manifest.exists()){
							Manifest cumulative = mr.getManifest(manifest);
							
							Iterator<Container> containerIterator = cumulative.getCreatedContainersIterator();
							addDeleteObjectCommands(connection,containerIterator,rollbackCmds);
							addRestoreCommands(connection, rollbackCmds);
							
							// The result of the delete and restore batch is kept here so that
							// library deletion still runs before the failure is reported.
							Boolean success = executeRollbackCommands(connection,rollbackCmds);
							// Cleared so the second run does not repeat the delete and restore
							// commands.
							rollbackCmds.removeAllElements();
							
							// the first iterator is used up by now, so walk the created containers again
							addDeleteLibraryCommands(connection, cumulative.getCreatedContainersIterator(),rollbackCmds);
							executeRollbackCommands(connection,rollbackCmds);
							
							if (!success)
								throw new BuildException(Messages.IBMiUninstallTask_AT_LEAST_ONE_CMD_EXECUTION_RESULTED_IN_ERROR);
						}					
				} catch (BuildException e) {
					// Rethrown as is, so the generic handler below does not wrap it again.
					throw e;
				} catch (Exception e) {
					throw new BuildException(e);
				}		
		} else {
			log(Messages.IBMiUninstallTask_NO_IBMI_CONNECTION_AVAILABLE, Project.MSG_ERR);
		}
	}
	
	/*
	 * Find the restore save file in the rollback directory
	 * then use IFS copy e.g., cpyfrmstmf fromstmf('<rollbackDir>/<timestamp>/DQ1CTL.FILE')
	 * tombr('/QSYS.LIB/<tempLib>.LIB/DQ1CTL.FILE') mbropt(*replace);
	 * then use rstlib to restore from the temp save file
	 */
	private void addRestoreCommands(AS400 as400,Vector<String> rollbackCmds){
		try {
			// Get the timestamps from the deploy status file
			List<String> timestampList = getTimestampList();
			
			for(String timestamp : timestampList){
				// find all the save files under this timestamp directory
				// there will be one container per file
				IFSFile timestampDir = new IFSFile(as400,rollbackDir+SLASH+timestamp); 
				// A timestamp with no matching directory on the system is skipped.
				if(timestampDir.exists() &&timestampDir.isDirectory() ){
					for(IFSFile savefile : timestampDir.listFiles()){
						// create a copy rollback cmd for each container
						String library = savefile.getName();
						// Strips the extension to get the library name, e.g. DQ1CTL.FILE gives
						// DQ1CTL; a name with no dot makes substring throw, which surfaces as a
						// BuildException.
						library = library.substring(0,library.lastIndexOf('.')); 
						String copyCmd = "CPYFRMSTMF "+ "FROMSTMF('"+savefile.getAbsolutePath()+"') TOMBR('"+getBaseIFSPath(intermediateSaveFileLibrary) +intermediateSaveFileLibrary+
							".LIB" +"/"+library+".FILE"+"') " + "MBROPT(*REPLACE)";
						rollbackCmds.add(copyCmd);
						// create the rstlib cmd for the container, use the temp save file as dev
						String pvtautString = (getPvtautOption()) ? " PVTAUT(*YES) " : "";						
						String rstCmd = "RSTLIB SAVLIB("+library+") DEV(*SAVF) SAVF("+intermediateSaveFileLibrary+"/"+library+")"+pvtautString;
						rollbackCmds.add(rstCmd);
					}
				}
			}
			
		} catch (Exception e) {
			// Any failure, including one from the timestamp lookup, aborts building the whole
			// restore list.
			throw new BuildException(e);
		}
	}

	private List<String> getTimestampList() throws Exception {
		List <String> timestampList = new ArrayList<String>(); 
		String timestamps = GenerateDeployStatusTask.getTimestamps(deployStatusFile);
		// Splits the comma-separated timestamps; StringTokenizer drops empty tokens, so "t1,,t2"
		// gives [t1, t2] and an empty string gives an empty list.
		StringTokenizer strTokens = new StringTokenizer(timestamps, ",");
		while(strTokens.hasMoreTokens()){	
			timestampList.add(strTokens.nextToken());
		}
		return timestampList;
	}

	/**
	 * Makes sure the intermediate library exists before running, because the copy and restore
	 * commands write to and read from save files inside it; the boolean from executeRemoteCommands
	 * is returned unchanged.
	 */
	private boolean executeRollbackCommands(AS400 connection, Vector<String> rollbackCmds) throws Exception {
		createLibrary(intermediateSaveFileLibrary, connection);		
		return IBMiRemoteCommandUtils.executeRemoteCommands(rollbackCmds,IIBMiDeploymentTaskConstants.ROLLBACK_RST_PREFIX,this,connection,false);
	}

	public boolean libraryExistsOnServer(AS400 connection, String libraryname){
		return IAntTaskUtils.doesLibraryExist(connection, libraryname);
	}

	/**
	 * 
	 * @param lib name of intermediate save file library
	 */
	public void setIntermediateSaveFileLibrary(String lib){
		intermediateSaveFileLibrary = lib;
	}

	private void createLibrary(String libraryname, AS400 as400) throws BuildException {
		try{
			IFSFile ifsFile = new IFSFile(as400, getBaseIFSPath(libraryname) + libraryname+".LIB");
			// CRTLIB runs only when the library's IFS path is absent; any failure, including one
			// from the existence check, becomes a BuildException that names the library.
			if (!ifsFile.exists()){
				// create the library
				CRTLIBTask crtLibTask = new CRTLIBTask();
				crtLibTask.setLibraryname(libraryname);
				crtLibTask.setText("'Intermediate Save File Library for Deployment'");
				crtLibTask.setProject(this.getProject());
				crtLibTask.setSystemref("SystemInstance");
				crtLibTask.setASPGroupName(getASPGroupName());
				crtLibTask.execute();
			}
		} catch (Exception e){		
			throw new BuildException(NLS.bind(Messages.IBMiUninstallTask_CANNOT_CREATE_LIBRARY_ERROR, libraryname), e);
		}
	}
	

	/**
	 * Adds a delete command only for resources whose object currently exists, so objects that are
	 * already gone produce no command; asterisks are dropped from the type for the IFS name, e.g.
	 * library APP, object PGM1, type *PGM checks APP.LIB/PGM1.PGM.
	 */
	private void addDeleteObjectCommands(AS400 as400,
			Iterator<Container> deletedContainer, Vector<String> rollbackCmds) {
		while(deletedContainer.hasNext()){
			Container container = deletedContainer.next();
			String library = container.getName();
			Iterator<Resource> resourceItr = container.getResourcesIterator();
			while(resourceItr.hasNext()){
				Resource resource = resourceItr.next();
				String object = resource.getName();
				String type = resource.getIbmiType();	
				try {
					IFSFile ifsFile = new IFSFile(as400, getBaseIFSPath(library) + library+".LIB"+SLASH+object+"."+type.replace("*", ""));
					if(ifsFile.exists()){
							rollbackCmds.add(IBMiDeleteObjectCommand.getDeleteObjectCommand(library, object, type));
					}
				} catch (Exception e){
					// A failed check only prints the stack trace and skips that resource; the
					// remaining resources are still processed.
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Runs after the delete and restore batch, so a created library is judged empty only once its
	 * objects are gone; a library restored from a save file still holds objects and is kept.
	 */
	private void addDeleteLibraryCommands(AS400 as400,
			Iterator<Container> deletedContainer, Vector<String> rollbackCmds) {
		while(deletedContainer.hasNext()){
			Container container = deletedContainer.next();
			String library = container.getName();
			IFSFile ifsFile = new IFSFile(as400, getBaseIFSPath(library) + library+".LIB");

			try{
			// Only added this when it was a created lib
			if(ifsFile.exists() && container.getChangeType().equals("ADD")){

				IFSFile [] allFiles = ifsFile.listFiles();
				// A library that still holds any object gets no DLTLIB command.
				if(allFiles.length==0){
					String dltCmd = "DLTLIB LIB("+library+")";
					rollbackCmds.add(dltCmd);
				}
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	private boolean getPvtautOption() {
		return pvtautOption;
	}

}
