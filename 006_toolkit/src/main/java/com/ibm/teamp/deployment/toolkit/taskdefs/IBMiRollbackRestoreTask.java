package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileReader;
import com.ibm.iant.IBMiLibraryValidator;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;
import com.ibm.iant.taskdefs.CRTLIBTask;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.team.enterprise.automation.manifest.Container;
import com.ibm.team.enterprise.automation.manifest.Manifest;
import com.ibm.team.enterprise.automation.manifest.ManifestReader;
import com.ibm.team.enterprise.automation.manifest.Resource;
import com.ibm.team.enterprise.deployment.toolkit.util.CheckDeploymentVersions;
import com.ibm.teamp.deployment.toolkit.util.IBMiDeleteObjectCommand;

import java.io.BufferedReader;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

/**
 * Rolls back IBM i libraries and objects using the rollback manifest and save files
 * stored in the rollback directory.
 */
public class IBMiRollbackRestoreTask extends AbstractIBMiCommandTask {

    private final String SLASH = "/";
    private AS400 connection;
    private String intermediateSaveFileLibrary;
    /**
     * Holds no trailing separator: SLASH is appended whenever a file name is built from it.
     */
    private String rollbackDir;				// Path to the rollback manifest and SAVF archive
    
    private String rollbackManifestFile;	// full pathname of the rollback manifest
    
    //restore libraries with PVTAUT(*YES) when set
    private boolean pvtautOption = false;

    /**
	 * @return the rollbackDir
	 */
	public String getRollbackDir() {
		return this.rollbackDir;
	}

	/**
	 * @param rollbackDir the rollbackDir to set
	 */
	public void setRollbackDir(String rollbackDir) {
		this.rollbackDir = rollbackDir;
	}

	//used to restore libraries
    private final Vector<String> rollbackCmds = new Vector<String>();

    //used to store action performed for a rollback library
    private Vector<LibraryRollbackAction> rollbackActions = new Vector<LibraryRollbackAction>();
    
    //used to store libraries associated with delete container elements
    HashSet<String> maybeDeletedLibraries = new HashSet<String>();

    /**
     * Rollback action and the name of the library it applies to.
     * For the legacy manifest the action is read from the manifest line; for the XML
     * manifest it is derived from the container change type.
     */
    public class LibraryRollbackAction{

    	private String action; //RST, DLT, DLTOBJ
    	private String library;

    	LibraryRollbackAction(String action, String library){
    		this.action = action;
    		this.library = library;
    	}
    	/**
    	 * @return the action
    	 */
    	public String getAction() {
    		return action;
    	}
    	/**
    	 * @param action the action to set
    	 */
    	public void setAction(String action) {
    		this.action = action;
    	}
    	/**
    	 * @return the library
    	 */
    	public String getLibrary() {
    		return library;
    	}
    	/**
    	 * @param library the library to set
    	 */
    	public void setLibrary(String library) {
    		this.library = library;
    	}
    }

    /**
     * Action performed on an object stored in an identified library.
     * The IBM i object type identifies the object uniquely within its library.
     */
    public class ObjectRollbackAction extends LibraryRollbackAction{

    	private String object;
    	private String type;
    	private String attribute;

    	ObjectRollbackAction(String action, String library, String object, String type){
    		super(action,library);
    		this.object = object;
    		this.type = type;
    		
    	}
    	ObjectRollbackAction(String action, String library, String object, String type,String attribute) 
    	{
    		super(action, library);
    		this.object = object;
    		this.type = type;
    		this.attribute = attribute;
    	
    	}
    	/**
    	 * @return the object
    	 */
    	public String getObject() {
    		return object;
    	}
    	/**
    	 * @param object the object to set
    	 */
    	public void setObject(String object) {
    		this.object = object;
    	}
    	/**
    	 * @return the type
    	 */
    	public String getType() {
    		return type;
    	}
    	/**
    	 * @param type the type to set
    	 */
    	public void setType(String type) {
    		this.type = type;
    	}
    	/**
    	 * @return the attribute
    	 */
    	public String getAttribute() {
    		return attribute;
    	}
    	/**
    	 * @param attribute the attribute to set
    	 */
    	public void setAttribute(String attribute) {
    		this.attribute = attribute;
    	}
    	
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() throws BuildException {
    	
    	// A connection set before execute is reused; otherwise one is taken from the task's system
    	// reference.
    	if (connection == null) {
			connection = getAS400();
		}
    	Project proj = getProject();
    	
    	if(intermediateSaveFileLibrary == null) {
    		intermediateSaveFileLibrary = proj.getProperty("team.deploy.ibmi.intermediateSaveFileLibrary");
    		// A quoted library name keeps its case; an unquoted one is uppercased to match IBM i
    		// object naming.
    		if (intermediateSaveFileLibrary != null && !intermediateSaveFileLibrary.startsWith("\""))
    		{
    			intermediateSaveFileLibrary = intermediateSaveFileLibrary.toUpperCase();	
    		}
    	}

    	if(rollbackDir == null) {
    		rollbackDir = proj.getProperty("team.deploy.common.rollback.dir");
    	}
    	// Definitions above version 3.0 use the XML manifest; older ones use the line-based
    	// rollbackLibs.mf. The same check chooses the reader and the command order below.
    	if(CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj))
    		rollbackManifestFile = new StringBuilder().append(rollbackDir).append(SLASH).append("rollbackManifest.xml").toString();
    	else
    		rollbackManifestFile = new StringBuilder().append(rollbackDir).append(SLASH).append("rollbackLibs.mf").toString();
    	// the PVTAUT option is chosen at deployment time
    	pvtautOption = Boolean.parseBoolean(getProject().getProperty("team.package.ibmi.pvtautOption"));

    	if (connection != null) {
    		try {
    			if(CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj))
    				rollbackActions = getRollbackActionsFromXML(connection, rollbackManifestFile);
    			else
    				rollbackActions = getRollbackActions(connection, rollbackManifestFile);  
    		}
    		catch (BuildException be) {
    			throw be;
    		}
    		catch(Exception e) {
    			throw new BuildException(e);
    		}    

    		// An empty manifest queues no commands and only logs a warning.
    		if (rollbackActions.isEmpty()) {
    			log(
    			NLS.bind(
    					Messages.IBMiRollbackRestoreTask_NO_ROLLBACK_ACTIONS_PERFORMED, 
    					new StringBuilder().append(this.rollbackDir).append("rollbackLibs.mf").toString()), 1);

    		}
    		else {
    			try {
    				// XML manifest order: restore updated libraries, then delete objects, run that
    				// batch, then delete the libraries the first batch left empty.
    				if(CheckDeploymentVersions.isDefinitionVersionGreaterThan30(proj)){
    					addRestoreCommands(rollbackActions);
    					addDeleteObjectCommands(connection, rollbackActions);
    					executeRollbackCommands(connection,rollbackCmds);
    					rollbackCmds.clear();
    					rollbackActions.clear();
    					// Library deletes are worked out only after the first batch has run,
    					// because a DELETE library counts as empty only once its objects are gone.
    					// Both lists are cleared first, so the second batch holds nothing but the
    					// DLTLIB commands.
    					rollbackActions = addDeleteCommands();
    					addDeleteCommands(rollbackActions);
    					executeRollbackCommands(connection,rollbackCmds);

    				}
    				else {
    					// Legacy manifest order, all in one batch: DLTLIB commands first, then
    					// copy and restore pairs, then object deletes.
    					addDeleteCommands(rollbackActions);
    					addRestoreCommands(rollbackActions);
    					addDeleteObjectCommands(connection, rollbackActions);
    					executeRollbackCommands(connection,rollbackCmds);
    				}
    			}
    			catch (BuildException be) {
    				throw be;
    			}
    			catch(Exception e) {
    				throw new BuildException(e);
    			}
    		}

    	} else {
    		// Without a connection nothing is rolled back; only an error is logged.
    		log(Messages.IBMiRollbackRestoreTask_NO_IBMI_CONNECTION , 0);
    	}
    }



	/**
	 * Adds a DLT action for each DELETE library that now holds no objects, and returns the same
	 * shared action list.
	 */
	private Vector<LibraryRollbackAction> addDeleteCommands() throws Exception {
		for (String maybeDeletedLibrary:maybeDeletedLibraries){
			IFSFile ifsFile = new IFSFile(connection, new StringBuilder()
			.append(getBaseIFSPath(maybeDeletedLibrary))
			.append(maybeDeletedLibrary).append(".LIB").toString());
			if (ifsFile.exists()){
				IFSFile[] objects = ifsFile.listFiles();
				// A library is deleted only if its IFS directory lists no objects. A library that
				// no longer exists gets no action.
				if (objects.length<1) //delete the library once it holds no more objects
					rollbackActions.add(new LibraryRollbackAction("DLT", maybeDeletedLibrary));
			}


		}
		return rollbackActions;
	}



	/** 
	 * Gets the rollback actions from the XML manifest file stored in the rollback directory
	 * @param connection
	 * @param rollbackManifestFile
	 * @return the collected rollback actions
	 */  
	private Vector<LibraryRollbackAction> getRollbackActionsFromXML(
			AS400 connection, String rollbackManifestFile)
					throws Exception {

		IFSFile mf;
		HashSet<String> updateLibraries = new HashSet<String>(); //name of libraries to be rolled back to restore objects
		//first verify if we have valid rollback manifest and archives
		IFSFile mfdir = new IFSFile(connection, rollbackDir);
		if (!mfdir.exists()) {
			throw new BuildException
			(NLS.bind(Messages.IBMiRollbackRestoreTask_ROLLBACK_MANIFEST_DIRECTORY_NOT_FOUND, rollbackDir));
		}
		mf = new IFSFile(connection, rollbackManifestFile);
		if (!mf.exists()) {
			throw new BuildException
			(NLS.bind(Messages.IBMiRollbackRestoreTask_ROLLBACK_MANIFEST_NOT_FOUND, rollbackManifestFile));
		}

		//first read the XML manifest
		InputStream rollbackManifestXMLStream = new IFSFileInputStream(mf);
		Manifest rollbackManifest = ManifestReader.getInstance().getManifest(rollbackManifestXMLStream);
		List<Container> deleteContainers = rollbackManifest.getDeletedContainers();
		List<Container> updateContainers = rollbackManifest.getUpdatedContainers();

		for (Container container: deleteContainers) {
			if (!container.getType().equals("IBMiLibrary")) {
				throw new BuildException(Messages.IBMiRollbackRestoreTask_CONTAINER_TYPE_MUST_BE_AN_IBMILIBRARY);
			}
			// A deleted container with change type UPDATE is also restored from its save file.
			// With DELETE, the library only becomes a candidate for DLTLIB.
			if (container.getChangeType().equals("UPDATE")){
				updateLibraries.add(container.getName());
			}else if (container.getChangeType().equals("DELETE")){
				//the library may be deleted once its objects are gone
					maybeDeletedLibraries.add(container.getName());
			}

			Iterator<Resource> resourceIterator = container.getResourcesIterator();
			while (resourceIterator.hasNext()) {
				Resource resource = resourceIterator.next();
				if (!resource.getType().equals("IBMiObject")) {
					throw new BuildException(Messages.IBMiRollbackRestoreTask_CONTAINER_TYPE_MUST_BE_AN_IBMIOBJECT);
				}
				// Every resource of a deleted container becomes a DLTOBJ action, whatever the
				// container's change type.
				rollbackActions.add(new ObjectRollbackAction("DLTOBJ", container.getName(), resource.getName(), resource.getIbmiType(), resource.getIbmiAttrribute()));				
			}
		}
		//also get a set list of libraries in which objects have been updated
		for(Container container: updateContainers) {
			if (!container.getType().equals("IBMiLibrary")) {
				throw new BuildException(Messages.IBMiRollbackRestoreTask_CONTAINER_TYPE_MUST_BE_AN_IBMILIBRARY);
			}
			if (container.getChangeType().equals("UPDATE"))
			updateLibraries.add(container.getName());
		}

		// Libraries are kept in a set, so a library named in both container lists gets a single
		// RST action.
		for (String updateLibrary:updateLibraries){
			LibraryRollbackAction rollbackAction = new LibraryRollbackAction("RST", updateLibrary);
			String savfIfsName = new StringBuilder().append(rollbackDir).append(SLASH).append(updateLibrary).append(".savf").toString();
			IFSFile savf = new IFSFile(connection, savfIfsName);
			// Each library to restore needs its LIB.savf archive, otherwise the whole read fails
			// before any command runs.
			if (!savf.exists()) {
				throw new BuildException (NLS.bind(Messages.IBMiRollbackRestoreTask_ROLLBACK_ARCHIVE_NOT_FOUND_FOR_LIBRARY
						, updateLibrary, new StringBuilder().append(rollbackDir).append(updateLibrary).toString()));
			}
			rollbackActions.add(rollbackAction);
		}

		return rollbackActions;
	}

	/**
	 * Gets the rollback actions from the legacy manifest file stored in the rollback directory
	 * @param connection
	 * @param rollbackManifestFileName
	 * @return the collected rollback actions
	 * @throws Exception
	 */
	private Vector<LibraryRollbackAction> getRollbackActions(AS400 connection, String rollbackManifestFileName) throws Exception {

		String action, type;
		String library;
		String object;
		BufferedReader reader;
		String mfLine;
		StringTokenizer tokens;
		IFSFile mf;

		//first verify if we have valid rollback manifest and archives
		IFSFile mfdir = new IFSFile(connection, rollbackDir);
		if (!mfdir.exists()) {
			throw new BuildException
			(NLS.bind(Messages.IBMiRollbackRestoreTask_ROLLBACK_MANIFEST_DIRECTORY_NOT_FOUND, rollbackDir));
		}
		mf = new IFSFile(connection, rollbackManifestFileName);
		if (!mf.exists()) {
			throw new BuildException
			(NLS.bind(Messages.IBMiRollbackRestoreTask_ROLLBACK_MANIFEST_NOT_FOUND, rollbackManifestFileName));
		}

		//first read the manifest
		reader = new BufferedReader(new IFSFileReader(mf));
		mfLine = null;
		try {
			while ((mfLine = reader.readLine()) != null) {
				mfLine = mfLine.trim();
				action = null;
				library = null;
				object = null;
				type = null;
				// Each of ':', '/' and '.' is a separate delimiter. "DLTOBJ:LIB1/OBJ1.PGM" gives
				// action DLTOBJ, library LIB1, object OBJ1, type PGM, and "RST:LIB1" gives only
				// action and library. A blank line yields no tokens and is skipped.
				tokens = new StringTokenizer(mfLine, "://.");
				if (tokens != null) {
					if (tokens.hasMoreTokens()){
						action = tokens.nextToken();
						action = action.trim();
					}
					if (tokens.hasMoreTokens()){
						library = tokens.nextToken();
						library = library.trim();

						// One invalid library name aborts the whole manifest read, before any
						// command has been queued.
						if(!IBMiLibraryValidator.isValidLibraryName(library)){
							throw new BuildException
							(NLS.bind(Messages.IBMiRollbackRestoreTask_LIBRARY_NAME_NOT_VALID_IN_MANIFEST, library));
						}
					}
					if (tokens.hasMoreTokens()){
						object = tokens.nextToken().trim();
					}

					if (tokens.hasMoreTokens()){
						type = tokens.nextToken().trim();
					}

					if ((action != null && action != "") && (library != null & library != "")) {
						LibraryRollbackAction rollbackAction = new LibraryRollbackAction(action, library);
						// An RST line needs LIB.savf in the rollback directory. A missing archive
						// fails the read, so no partial rollback starts.
						if (action.equals("RST")) {
							String savfIfsName = new StringBuilder().append(rollbackDir).append(SLASH).append(library).append(".savf").toString();
							IFSFile savf = new IFSFile(connection, savfIfsName);
							if (savf.exists()) {
								rollbackActions.add(rollbackAction);
							}
							else {
								throw new BuildException (NLS.bind(Messages.IBMiRollbackRestoreTask_ROLLBACK_ARCHIVE_NOT_FOUND_FOR_LIBRARY
										, library, new StringBuilder().append(rollbackDir).append(library).toString()));
							}
						} else if (action.equals("DLT")) {
							rollbackActions.add(rollbackAction);
						} else if (action.equals("DLTOBJ")) {
							// A DLTOBJ line without both object and type is dropped without a
							// message.
							if (object != null && object != "" && type != null && type != "") {
								rollbackActions.add(new ObjectRollbackAction(action, library, object, type));
							}

						} else {
							// Unknown actions are logged as warnings (level 1) and skipped, so
							// rollback continues.
							log(NLS.bind(Messages.IBMiRollbackRestoreTask_ROLLBACK_ACTION_UNDEFINED_FOR_LIBRARY
									, action, library 
							), 1);
						}
					}
				}
			}
		} finally {
			reader.close();
		}
		return rollbackActions;
	}

	/**
	 * Add delete commands for the libraries whose rollback action is DLT, denoting delete.
	 * @param rollbackActns
	 */
	private void addDeleteCommands(Vector<LibraryRollbackAction> rollbackActns) {

		if (!rollbackActns.isEmpty()) {
			String dltCmd;
			LibraryRollbackAction rollbackAction;
			for (LibraryRollbackAction rollbackAction1 : rollbackActns) {
				rollbackAction = rollbackAction1;
				if (rollbackAction.action.equals("DLT")) {
					dltCmd = new StringBuilder().append("DLTLIB LIB(").append(rollbackAction.library).append(")").toString();
					rollbackCmds.add(dltCmd);
				}
			}
		}
	}

	/**
	 * Add copy and restore commands for the libraries whose rollback action is RST.
	 * @param rollbackActns
	 */
	private void addRestoreCommands(Vector<LibraryRollbackAction> rollbackActns) {

		if (!rollbackActns.isEmpty()) {
			String library;
			String copyCmd;
			String rstCmd;
			LibraryRollbackAction rollbackAction;
			for (LibraryRollbackAction rollbackAction1 : rollbackActns) {
				rollbackAction = rollbackAction1;
				if (rollbackAction.action.equals("RST")) { 
					library = rollbackAction.library; 
					// The copy must come before its RSTLIB, since the restore reads the save file
					// it fills. With rollbackDir /rb, library APP and intermediate library INT,
					// this copies '/rb/APP.savf' into INT.LIB/APP.FILE under getBaseIFSPath(INT).
					// RSTLIB then reads SAVF(INT/APP).
					copyCmd = new StringBuilder().append("CPYFRMSTMF FROMSTMF('").append(rollbackDir)
							.append("/").append(library).append(".savf")
							.append("') TOMBR('").append(getBaseIFSPath(intermediateSaveFileLibrary)).append(intermediateSaveFileLibrary)
							.append(".LIB")
							.append("/").append(library).append(".FILE")
							.append("') MBROPT(*REPLACE)").toString(); 
							rollbackCmds.add(copyCmd);

					// PVTAUT(*YES) is added only when team.package.ibmi.pvtautOption parses as
					// true.
					String pvtautString = getPvtautOption() ? " PVTAUT(*YES) " : "";
					rstCmd = new StringBuilder().append("RSTLIB SAVLIB(").append(library).append(") DEV(*SAVF) SAVF(")
							.append(intermediateSaveFileLibrary).append("/").append(library).append(") ")
							.append(getRestoreAdditionalOptions())
							.append(pvtautString).toString();
					rollbackCmds.add(rstCmd);
				}
			}
		}
	}

	/**
	 * Setup the additional restore options configured in the definition requirements and used by the deploy task
	 * and rollback task 
	 * @return  the additional restore options
	 */
	private String getRestoreAdditionalOptions() {

		Project proj = getProject();
		String additionalOptions = " ";
		String additionalOptionsProp = proj.getProperty("team.enterprise.deployment.additional.rstobj.params");

		if(additionalOptionsProp != null) {
			// User options are used as given only when they contain ALWOBJDIF. Anything else is
			// replaced entirely by the defaults, not merged with them. The surrounding spaces keep
			// the options apart from the text on either side.
			if(additionalOptionsProp.contains("ALWOBJDIF")) {
				additionalOptions = new StringBuilder().append(" ").append(additionalOptionsProp).append(" ").toString();
			}else {
				//if the user defines something else then we will use the default additional params
				additionalOptions = " MBROPT(*ALL) ALWOBJDIF(*ALL) ";
			}
		}else {
			//no additionals param were defined so lets use defaults
			additionalOptions = " MBROPT(*ALL) ALWOBJDIF(*ALL) ";
		}
		return additionalOptions;
	}

	/**
	 * Run all commands lined up in the collected commands vector
	 * 
	 * @param connection
	 * @param rollbackCmds
	 * @throws Exception
	 */
	private void executeRollbackCommands(AS400 connection, Vector<String> rollbackCmds) throws Exception {
		// verify intermediate save file library exists, create it if does not
		createLibrary(intermediateSaveFileLibrary, connection);
		// run the commands to copy save files from backup library, then restore the libraries	
		
		boolean success = IBMiRestorePackageTask.executeRemoteCommands(rollbackCmds,"RST", this, connection,false,false);
		// A false result from the command batch fails the task.
		if(success == false ){
			throw new BuildException(Messages.IBMiRollbackRestoreTask_ONE_OR_MORE_ROLLBACK_COMMANDS_FAILED);
		}		

	}

	public boolean libraryExistsOnServer(AS400 connection, String libName) {
		return IAntTaskUtils.doesLibraryExist(connection, libName);
	}

	public void setIntermediateSaveFileLibrary(String lib)
	{
		this.intermediateSaveFileLibrary = lib;
	}
	/**
	 * Creates the library through CRTLIBTask only when its QSYS path is missing. Any failure is
	 * rethrown as a BuildException naming the library.
	 */
	private void createLibrary(String libraryname, AS400 as400) throws BuildException {
		try {
			IFSFile ifsFile = new IFSFile(as400, new StringBuilder().append(getBaseIFSPath(libraryname)).append(libraryname).append(".LIB").toString());
			if (!ifsFile.exists()) {
				CRTLIBTask crtLibTask = new CRTLIBTask();
				crtLibTask.setLibraryname(libraryname);
				crtLibTask.setText("'Intermediate Save File Library for Deployment'");
				crtLibTask.setProject(getProject());
				crtLibTask.setSystemref("SystemInstance");
				crtLibTask.setASPGroupName(getASPGroupName());
				crtLibTask.execute();
			}
		} catch (Exception e) {
			throw new BuildException (
					NLS.bind(Messages.IBMiRollbackRestoreTask_CANNOT_CREATE_LIBRARY, libraryname), e);
		}
	}

	/**
	 * Add delete object commands for the objects that still exist. Physical data files
	 * (attribute PF-DTA) are deleted after all other objects.
	 */
	private void addDeleteObjectCommands(AS400 as400, Vector<LibraryRollbackAction> rollbackActions) {
		if (!rollbackActions.isEmpty()) {
			String library;
			String object;
			String type;
			String attribute;
			
					
			Vector<String> finalRollbackCmds = new Vector<String>();

			LibraryRollbackAction rollbackAction;

			for (LibraryRollbackAction rollbackAction1 : rollbackActions) {
				rollbackAction = rollbackAction1;
				if (rollbackAction.action.equals("DLTOBJ")) {
					library = rollbackAction.library;
					object = ((ObjectRollbackAction)rollbackAction).getObject();
					type = ((ObjectRollbackAction)rollbackAction).getType();
					attribute=((ObjectRollbackAction)rollbackAction).getAttribute();
					boolean isPfFile = false;
					if(attribute != null && "PF-DTA".equals(attribute)){
						isPfFile = true;
					}
					
					
					// The type keeps no leading '*' in the IFS path, so "*PGM" becomes OBJ1.PGM.
					// The '*' is added back for the delete command.
					if (type.startsWith("*")) {
						type = type.substring(1);
					}
					try {

						// Check if object exist; if they don't, no need to do anything
						IFSFile ifsFile = new IFSFile(as400, new StringBuilder().append(getBaseIFSPath(library)).append(library).append(".LIB")
								.append("/").append(object).append(".").append(type).toString());
						// Only objects that still exist are deleted, so a rerun after a partial
						// rollback queues nothing for objects already gone.
						if (ifsFile.exists()) {
							// Physical data files (PF-DTA) are queued in a separate list and
							// appended after every other delete. Objects such as logical files
							// that depend on a physical file are then deleted before the file
							// itself.
							if ((!isPfFile)) {
								// following deletes non physical files
								rollbackCmds.add(IBMiDeleteObjectCommand.getDeleteObjectCommand(library, object, "*" + type));

							} else {
								// physical files are deleted last
								finalRollbackCmds.add(IBMiDeleteObjectCommand.getDeleteObjectCommand(library, object, "*" + type));
							}
						
						}
					}catch (Exception e) {
						// A failure while checking one object skips only that object; the other
						// deletes are still queued.
						e.printStackTrace();
					}				
				}
			} // add all the physical file delete commands to the rollback command list

			for (String finalRollbackCmd : finalRollbackCmds) {
				rollbackCmds.add(finalRollbackCmd);
			}
		}
	}

	/**
	 * get the pvtaut option value 
	 * @return pvtautOption
	 */
	private boolean getPvtautOption(){
		return pvtautOption;
	}
}
