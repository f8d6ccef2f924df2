package com.ibm.teamp.ibmi.packaging.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.SaveFile;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.iant.IBMiLibraryValidator;
import com.ibm.iant.IBMiRemoteCommandUtils;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.iant.types.IBMiRemoteCommand;
import com.ibm.team.enterprise.automation.manifest.Container;
import com.ibm.team.enterprise.automation.manifest.Manifest;
import com.ibm.team.enterprise.automation.manifest.ManifestReader;
import com.ibm.team.enterprise.automation.manifest.ManifestWriter;
import com.ibm.team.enterprise.automation.manifest.Resource;
import com.ibm.team.enterprise.packaging.toolkit.util.CheckPackagingVersions;
import com.ibm.teamp.ibmi.automation.toolkit.util.IBMiQSRSAV0;
import com.ibm.teamp.ibmi.automation.toolkit.util.IBMiUSRSPC;
import com.ibm.teamp.packaging.toolkit.ISeriesHostObjectBasicWithWorkItem;
import com.ibm.teamp.packaging.toolkit.ResolveAsterisk;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.osgi.util.NLS;

/**
 * 
 * Package Task for IBM i class for Ant
 */
public class IBMiPackageTask extends AbstractIBMiCommandTask {

	private final Vector<IBMiRemoteCommand> beforeCommands = new Vector<IBMiRemoteCommand>();	
	private final Vector<IBMiRemoteCommand> afterCommands = new Vector<IBMiRemoteCommand>();
	
	private String destinationFolder = null;
	private String intermediateSaveFileLibrary = null;
	private String shipListFile = null;
	private String restoreMappingPath = null;
	private String applicationName = null;
	private String applicationDescription = null;
	private String applicationVersion = null;
	/**
	 * -1 means not set by an attribute. It is replaced by YES or NO from the project property
	 * before use.
	 */
	private int isCompletePackage = -1;
	private String fullDestinationFolder = null;
	private Date timestamp = null;
	
	private Boolean isPreview = false;
	private boolean timestampAttributeUsed = false;

	private String savefileOptions = null;
	
	private String[] libraries = null;
	private String[] exclude = null;
	private String[] includeTags = null;
	private boolean pvtautOption = false;
	
	private final int YES = 1;
	private final int NO = 0;

	private final String SLASH = "/"; //$NON-NLS-1$
	
	
	private final String[] emptyStringArray = new String[0];
	/**
	 * Holds the 14-digit start time only for a partial package. Otherwise it stays empty.
	 */
	private String beginTS = ""; //$NON-NLS-1$
	private final DateFormat df = new SimpleDateFormat ("yyyyMMddHHmmss"); //$NON-NLS-1$

	private final Vector<String> savfVector = new Vector<String>(); 
	private final Vector<IBMiQSRSAV0> apiVector = new Vector<IBMiQSRSAV0>();
	private Vector<String> commandVector = new Vector<String>(); 	
	
	private IBMiManifest manifest = null;
		
	/**
	 * Maps a library name to the objects to save from it. The shiplist reader may replace the
	 * whole table, and the filters change its sets in place.
	 */
	private Hashtable <String, Set<ISeriesHostObjectBasic> > objects2Save = new Hashtable <String, Set<ISeriesHostObjectBasic> >();
	
	private AS400 connection = null;
		
	
	/**
	 * Executes the task
	 * 
	 * Libraries and objects specified by the shiplist, or the configured libraries, are saved into save files
	 * and copied to the package destination folder.
	 * 
	 * @throws BuildException
	 */
	public void execute() throws BuildException {
		manifest = new IBMiManifest(this);
		
		// A connection opened by setHostCredentials is kept. Otherwise the inherited connection is
		// used.
		if (connection==null) {
			connection = getAS400();
		}

		// This must run before the branch below because it fills shipListFile,
		// fullDestinationFolder and the filters from project properties.
		updateTaskAttributesWithProperties();
		
		// An empty shiplist path, including the empty default from the properties, selects
		// packaging of whole libraries.
		if (shipListFile != null && shipListFile.length() > 0) { // If running with a shiplist file
			if (CheckPackagingVersions.isDefinitionVersionGreaterThan30(getProject())) { // if using definition version 3.1+
				executeUsingBuildObjectXMLFile();
			}
			else { // if using definition version 3.0-
				executeUsingBuildObjectListFile();
			}
		}
		else { // if not running with a shiplist file
			executeUsingBuiltObjects();
		}
	}

	/**
	 * Read the shiplist XML file and run task based on the objects provided in it
	 * 
	 * @throws BuildException
	 */
	private void executeUsingBuildObjectXMLFile() throws BuildException {
		try {
			// Read the filtered XML shiplist file
			IFSFile shiplist = new IFSFile(connection, fullDestinationFolder+"/"+"filteredShiplist.xml"); //$NON-NLS-1$ //$NON-NLS-2$
			// A filteredShiplist.xml already in the package folder takes precedence over the
			// configured shiplist path.
			if (shiplist.exists()){
				shipListFile = fullDestinationFolder+"/"+"filteredShiplist.xml"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			readXMLshiplistFile();
			
			timestamp = getTimestampFromBuildRequest();
			performPackagingUsingShipListViaAPI();

			// Write XML package listing
			Manifest packageManifest = new Manifest();
			// objects2Save has already been reduced by the tag and timestamp filters. The manifest
			// therefore lists only the objects that were passed to the save step.
			for (String containerName : objects2Save.keySet()){
				Container manifestContainer = new Container();
				manifestContainer.setName(containerName);
				manifestContainer.setType("IBMiLibrary"); //$NON-NLS-1$
				
				for (ISeriesHostObjectBasic object:objects2Save.get(containerName)){
					Resource manifestResource = new Resource();
					manifestResource.setName(object.getName());
					manifestResource.setType("IBMiObject"); //$NON-NLS-1$
					// The modification time is written as milliseconds since the epoch, not as a
					// formatted date.
					manifestResource.setLastModifiedTimestamp(Long.toString(object.getDateModified().getTime()));
					manifestResource.setIbmiType(object.getType());
					manifestResource.setIbmiAttrribute(object.getSubType());
					
					
					if (object instanceof ISeriesHostObjectBasicWithWorkItem){
						manifestResource.setWorkitemUUID(((ISeriesHostObjectBasicWithWorkItem) object).getWorkItemUUID());
						manifestResource.setWorkItemId(((ISeriesHostObjectBasicWithWorkItem) object).getWorkItemId());
						manifestResource.setLanguageDefinitionName(((ISeriesHostObjectBasicWithWorkItem) object).getLanguageDefinitionName());
						manifestResource.setLanguageDefinitionUUID(((ISeriesHostObjectBasicWithWorkItem) object).getLanguageDefinitionUUID());
						manifestResource.setDeployType(((ISeriesHostObjectBasicWithWorkItem) object).getDeployType());
						manifestResource.setVersionId(((ISeriesHostObjectBasicWithWorkItem) object).getVersionId());
					}
					
					manifestContainer.addResource(manifestResource);
				}
				packageManifest.addContainer(manifestContainer);
				
			}

			
			packageManifest.setType("MANIFEST_LIST"); //$NON-NLS-1$

			// Write the Manifest XML file to IFS
			IFSFile packageManifestXMLFile = new IFSFile(connection, fullDestinationFolder+"/"+"packageManifest.xml"); //$NON-NLS-1$ //$NON-NLS-2$
			packageManifestXMLFile.createNewFile();
			OutputStream packageManifestXMLStream = new IFSFileOutputStream(packageManifestXMLFile);
			ManifestWriter.getInstance().write(packageManifestXMLStream, packageManifest);
			packageManifestXMLStream.close();
			
			
		} catch (Exception e) {
			throw new BuildException(e.getMessage(),e);
		}
		
	}

	/**
	 * Read the XML shiplist file
	 * Determine which objects to package and store them into the objects2SaveHashtable
	 * 
	 * @throws BuildException 
	 */
	private void readXMLshiplistFile() throws BuildException {

		try {
			// Read the XML Shiplist file
			IFSFile shiplistXMLFile = new IFSFile(connection, shipListFile);
			InputStream shiplistXMLStream = new IFSFileInputStream(shiplistXMLFile);
			Manifest shiplistManifest = ManifestReader.getInstance().getManifest(shiplistXMLStream);
			
			List<Container> containers = shiplistManifest.getContainers();
					
			// Go through container list 
			ResolveAsterisk asteriskResolver = new ResolveAsterisk(connection);
			for (Container container : containers){
				if (!container.getType().equals("IBMiLibrary")) //$NON-NLS-1$
					throw new BuildException(Messages.IBMiPackageTask_CONTAINER_TYPE_MUST_BE_IBMILIBRARY);
				List<String> containerNames = asteriskResolver.ResolveLibraryNames(container.getName());
				// A container name that resolves to no library is only logged. Packaging goes on
				// with the other containers.
				if (containerNames.size() == 0){
					getProject().log(NLS.bind(Messages.IBMiPackageTask_CONTAINER_NAME_NOT_RESOLVED, container.getName()));
				}
				for (String libraryName : containerNames){
					if (!IBMiLibraryValidator.isValidLibraryName(libraryName))
						throw new BuildException(NLS.bind(Messages.IBMiPackageTask_LIBRARY_NAME_NOT_VALID_IN_SHIPLIST, libraryName));
					Set<ISeriesHostObjectBasic> objectsForLibrary;
					// If there isn't already a key for this library in the hashtable:
					if (!objects2Save.containsKey(libraryName)){ 
						objectsForLibrary = new HashSet<ISeriesHostObjectBasic>();
						objects2Save.put(libraryName, objectsForLibrary);
					}
					else {
						objectsForLibrary = objects2Save.get(libraryName);
					}
					//Add the named resources to this container
					Iterator<Resource> resourceIterator = container.getResourcesIterator();
					while (resourceIterator.hasNext()){
						Resource resource = resourceIterator.next();
						if (!resource.getType().equals("IBMiObject")) //$NON-NLS-1$
							throw new BuildException(Messages.IBMiPackageTask_RESOURCE_TYPE_MUST_BE_IBMIOBJECT);
						asteriskResolver.setLibraryName(libraryName);
						
						List<ISeriesHostObjectBasic> resolvedObjects = asteriskResolver.ResolveObjectsInLibrary(new String[]{resource.getName(), resource.getIbmiType()}); // does the normalizing
						
						for (ISeriesHostObjectBasic object : resolvedObjects){
							// Only an object whose resolved name and type equal the shiplist entry
							// exactly carries the work item and language definition data. Objects
							// reached through a wildcard are added without it.
							if (object.getName().equals(resource.getName()) && object.getType().equals(resource.getIbmiType())){
								objectsForLibrary.add(new ISeriesHostObjectBasicWithWorkItem(object, resource.getWorkItemId(), resource.getWorkitemUUID(), resource.getLanguageDefinitionName(), resource.getLanguageDefinitionUUID(), resource.getDeployType(), resource.getVersionId()) );
							}
							else{
								objectsForLibrary.add(object);
							}
						}
					}
					// A library whose resources resolved to nothing is dropped, so later steps
					// never create an empty save file for it.
					if (objectsForLibrary.size() < 1)
						objects2Save.remove(libraryName);
				}
			}
			
			// This BuildException is caught below and rethrown wrapped with the same message.
			if (objects2Save.keySet().size() < 1){
				throw new BuildException(Messages.IBMiPackageTask_NOTHING_TO_PACKAGE);
			}
		
			shiplistXMLStream.close();
		}catch (Exception e){
			throw new BuildException(e.getMessage(),e);
		}
			
	}
	
	/**
	 * Calls the appropriate functions for packaging objects based on the pre-existing LINEAR or INDIRECTLINEAR shiplist file
	 */
	private void executeUsingBuildObjectListFile() {
		
		try {

			IFSFile objList = new IFSFile(connection, shipListFile);
			if (objList.exists()==true) {
				IBMiShipList shipList = new IBMiShipList(shipListFile, connection, this);
				shipList.readShipFile();
				objects2Save = shipList.getShipFileSAVFObjects();
				
				// A base time in the shiplist takes precedence over the build request timestamp.
				if (shipList.getBaseTime() != null){
					timestamp = shipList.getBaseTime();
				}
				else{
					timestamp = getTimestampFromBuildRequest();
				}
				// An existing shiplist with no objects fails the build. A missing shiplist is only
				// logged below.
				if (shipList.getTotalNumberOfObjects() == 0 ){
					throw new BuildException(NLS.bind(Messages.IBMiPackageTask_SHIPLIST_RESOLVED_TO_ZERO_OBJECTS, this.getClass().getSimpleName()));
				}
				performPackagingUsingShipListViaAPI();
			}
			else
			{
				// This does not fail the build. The task ends without packaging anything.
				log(this, NLS.bind(Messages.IBMiPackageTask_SHIPLIST_FILE_NOT_FOUND, shipListFile),Project.MSG_ERR);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new BuildException(e.getMessage(),e);
		}
	}
	
	
	
	/**
	 * Package the individual objects based on the list of libraries and excludes
	 */
	private void executeUsingBuiltObjects() {
		// Command failures are counted rather than thrown, so the later copy and post steps still
		// run. A single exception at the end reports them.
		int commandErrors = 0;
		StringBuffer command = new StringBuffer(""); //$NON-NLS-1$

		if (libraries != null && libraries.length >= 1 && intermediateSaveFileLibrary != null) {

			if (connection!=null && connection.isConnected()) {
				try {

					//Create SAVF library if needed
					IFSFile libSAVF = new IFSFile(connection, getBaseIFSPath(intermediateSaveFileLibrary) + intermediateSaveFileLibrary + ".LIB"); //$NON-NLS-1$
					if (!libSAVF.exists()) {
						// Inserted at index 0 so the library exists before any user pre command
						// runs, since those commands may refer to it.
						beforeCommands.add(0, new IBMiRemoteCommand("CRTLIB LIB(" + intermediateSaveFileLibrary + ") TEXT('" + "Intermediate Save File Library for Packaging" + "')" + IAntTaskUtils.getCRTLIBASPArguments(getASPGroupName()) )); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					}

					//Perform pre build commands
					if (!IBMiRemoteCommandUtils.executeIBMiRemoteCommands(beforeCommands,"PRE ",this,connection,false)) { //$NON-NLS-1$
						commandErrors++;
					}
					//Ensure the Destination Folder already exists
					IFSFile mfFolder = new IFSFile(connection, fullDestinationFolder); 
					if (mfFolder.exists()!=true) { 
						mfFolder.mkdirs(); 
					}
					manifest.setiServer(connection);
					//Iterate through libraries, saving those that are to be included in the build
					for (String l : libraries) {
						
						//Create list of objects to exclude from build via filter syntax
						Vector<String> objExclude = new Vector<String>();
						//Add any manually excluded filters to the exclusion list
						if (exclude != null && exclude.length > 0){
							for (String excludeName : exclude){
								objExclude.add(excludeName);}
							}
						
						//Recreate the save file named after the library
						SaveFile sf = new SaveFile(connection, intermediateSaveFileLibrary, l);
						// The save file is deleted and recreated so each run starts from an empty
						// save file.
						sf.delete();
						sf.create();
						
						//Generate save library command
						command = new StringBuffer("SAVLIB LIB(" + l + ") " + "DEV(*SAVF) SAVF(" + intermediateSaveFileLibrary + "/" + l + ") " + savefileOptions);

						//Add objects not carrying one of the included tags to the exclusion list
						if (includeTags != null && includeTags.length > 0){
							IFSFile ifsFile = new IFSFile(connection, getBaseIFSPath(l) + l + ".LIB"); //$NON-NLS-1$
							IFSFile[] children = ifsFile.listFiles();
							String tag = ""; //$NON-NLS-1$
							for (IFSFile file : children){							
								ObjectDescription objDesc = new ObjectDescription(connection, file.getPath());
								// object attribute 204 holds the tag
								tag = objDesc.getValueAsString(204);
								String name = file.getName();
								int lastDot = name.lastIndexOf("."); //$NON-NLS-1$
								boolean exclude = true;
								
								for (String tagValue : includeTags){
									if((tag.compareTo(tagValue.trim()) == 0) && (lastDot > 0)){
										exclude = false;
									}
								}
								if (exclude == true){
									// Turns an IFS member name into the "name *type" form OMITOBJ
									// expects. For example, "MYPGM.PGM" becomes "MYPGM *PGM".
									// Entries without a dot never clear the exclude flag.
									objExclude.add(name.substring(0, lastDot) + " *" + name.substring(lastDot+1)); //$NON-NLS-1$
								}
							}
						}

						//Adds older objects to omit object list (exclusion list)
						if (timestamp != null){
							IFSFile ifsFile = new IFSFile(connection, getBaseIFSPath(l) + l + ".LIB"); //$NON-NLS-1$
							IFSFile[] children = ifsFile.listFiles();
							Date lastChangedDate = null;
							for (IFSFile file : children){		
								long lastModifiedTime = file.lastModified();
								lastChangedDate = new Date( lastModifiedTime );
								String name = file.getName();
								int lastDot = name.lastIndexOf("."); //$NON-NLS-1$
								// Objects last modified before timestamp are omitted from the
								// save.
								if (lastChangedDate.before(timestamp)){
									objExclude.add(name.substring(0, lastDot) + " *" + name.substring(lastDot+1)); //$NON-NLS-1$
								}
							}
						}
						
						//If there are objects on the omit object list, add them to the SAVLIB command
						if ( (objExclude != null) && (objExclude.size() > 0) ){
							// OMITOBJ takes at most 300 list entries. Longer exclusion lists go
							// into a user space named after the library, and SAVLIB reads it
							// through OMITOBJ(*USRSPC) and CMDUSRSPC.
							if (objExclude.size() <= 300) { //if the number of objects to omit is at most 300
								command.append(" OMITOBJ("); //$NON-NLS-1$
								//add them to the OMITOBJ list
								for (String filter : objExclude){
									command.append("(" + filter + ") "); //$NON-NLS-1$ //$NON-NLS-2$
								}
								command.append(")"); //$NON-NLS-1$
							}
							else { //otherwise, if more than 300
								//generate user space
								IBMiUSRSPC usrspc = new IBMiUSRSPC();
								// Passes an empty object set, because here the user space carries
								// only the omit list.
								usrspc.createUSRSPC(l, getBaseIFSPath(intermediateSaveFileLibrary), intermediateSaveFileLibrary, new HashSet<ISeriesHostObjectBasic>(), objExclude, connection, savefileOptions, getPvtautOption());
								//add to command
								command.append(" OMITOBJ(*USRSPC) CMDUSRSPC(" + intermediateSaveFileLibrary + "/" + l +")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							}
						}

						//Add build command to Vector for further processing
						savfVector.add(command.toString());

					}

					// execute commands on the connected system
					if (!IBMiRemoteCommandUtils.executeRemoteCommands(savfVector, "SAVF", this, connection, false)) { //$NON-NLS-1$ 
						commandErrors++;
					}
					//Copy saved objects to requested folder
					commandVector = new Vector<String>(); 

					int count = 0;
					for (String l : libraries) {
						commandVector.add("CPY OBJ('" + getBaseIFSPath(intermediateSaveFileLibrary) + intermediateSaveFileLibrary + ".LIB" + "/" + l + ".FILE') TOOBJ('" + fullDestinationFolder + "/" + l + ".savf') replace(*YES)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
						SaveFile sf = new SaveFile(connection, intermediateSaveFileLibrary, l);
						// savfVector holds one SAVLIB command per library, in the order of the
						// libraries array. The index keeps each save file paired with the command
						// that filled it.
						manifest.addSAVF(savfVector.get(count++), sf);					
					}
					if (restoreMappingPath != null && restoreMappingPath.length() > 0) { // if there is a restore mapping path specified
						if (CheckPackagingVersions.isDefinitionVersionGreaterThan30(getProject())) { // if using definition of 3.1+
							commandVector.add("CPY OBJ('" + restoreMappingPath + "') TOOBJ('" + fullDestinationFolder +"/containerMapper.xml') replace(*YES)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						}
						else { // if using definition version 3.0- then can use map.mf if restore mapping is then provided
							commandVector.add("CPY OBJ('" + restoreMappingPath + "') TOOBJ('" + fullDestinationFolder +"/map.mf') replace(*YES)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						}
					}
					if (!IBMiRemoteCommandUtils.executeRemoteCommands(commandVector, "SAVF", this, connection, false)) { //$NON-NLS-1$
						commandErrors++;
					}
					//Write the package manifest file
					manifest.writeIt(fullDestinationFolder,"package.mf","package.mf.lst"); //$NON-NLS-1$ //$NON-NLS-2$
					//perform post build commands
					if (!IBMiRemoteCommandUtils.executeIBMiRemoteCommands(afterCommands,"POST",this,connection,false)) { //$NON-NLS-1$
						commandErrors++;
					}
					
				} catch (Exception e) {
					log(e.toString());
					throw new BuildException(NLS.bind(Messages.IBMiPackageTask_UNEXPECTED_ERROR_PACKAGING_OBJECTS, this.getClass().getSimpleName()), e);
				}
				if (commandErrors>0) {
					throw new BuildException(NLS.bind(Messages.IBMiPackageTask_AT_LEAST_ONE_TOOLBOX_CMD_RESULTED_IN_ERROR, this.getClass().getSimpleName()));
				}
			} else {
				log(this, Messages.IBMiPackageTask_NO_IBMI_CONNECTION_AVAILABLE, Project.MSG_ERR);
			}
		} else {
			log(this, Messages.IBMiPackageTask_MISSING_REQUIRED_ARGUMENTS, Project.MSG_ERR);
		}
	}

	/**
	 * The definition of the ant task can provide commands to execute on the
	 * IBM i system after the main build tasks.
	 * 
	 * @return command
	 */
	public IBMiRemoteCommand createPost() {
		// Ant calls this for each nested post element. The commands run in declaration order after
		// the copies.
		IBMiRemoteCommand command = new IBMiRemoteCommand();
		afterCommands.add(command);
		return command;
	}

	/**
	 * The definition of the ant task can provide commands to execute on the
	 * IBM i system prior to the main build tasks.
	 * 
	 * @return command
	 */
	public IBMiRemoteCommand createPre() {
		IBMiRemoteCommand command = new IBMiRemoteCommand();
		beforeCommands.add(command);
		return command;
	}

	public void setApplicationName(String applicationName) {
		if(applicationName!=null && applicationName.length()>0) {
			this.applicationName = applicationName;
		}
	}

	public void setApplicationDescription(String applicationDescription) {
		if(applicationDescription!=null && applicationDescription.length()>0) {
			this.applicationDescription = applicationDescription;
		}
	}

	public void setisCompletePackage(String isCompletePackage) {
		if(isCompletePackage!=null && isCompletePackage.length()>0) {
			// Any value other than "true", ignoring case, counts as NO.
			this.isCompletePackage = isCompletePackage.compareToIgnoreCase("true") == 0 ? YES:NO; //$NON-NLS-1$ 
		}
	}

	public void setApplicationVersion(String applicationVersion) {
		if(applicationVersion!=null && applicationVersion.length()>0) {
			this.applicationVersion = applicationVersion;
		}
	}

	public void setDestinationFolder(String destinationFolder) {
		if(destinationFolder!=null && destinationFolder.length()>0) {
			this.destinationFolder = destinationFolder;
		}
	}

	public void setHostCredentials(String hostCredentials) {
		// Splits on a colon or a whitespace character. Only exactly three parts (system, user,
		// password) open a connection. Any other value is ignored.
		final String[] credentials = hostCredentials.split("[:\\s]"); //$NON-NLS-1$
		if (credentials.length==3) {
		    try {
				connection	= new AS400(credentials[0], credentials[1], credentials[2]);
				connection.setGuiAvailable(false);
				connection.connectService(AS400.COMMAND);
			} catch (Exception e) {
				throw new BuildException(Messages.IBMiPackageTask_FAILED_TO_CONNECT_TO_IBMI_WITH_CREDENTIALS, e);
			}
		}
	}

	public void setExclude(String objects) {
		if(objects.trim().length()>0){
			exclude = objects.trim().split("[,]"); //$NON-NLS-1$
		}else{
			exclude = emptyStringArray;
		}
	}

	public void setLibraries(String libs) {
		if(libs.trim().length()>0){
			// Entries are uppercased unless quoted. The HashSet removes duplicates such as
			// "lib1,LIB1", but the library order is not kept.
			libraries = libs.split("[,]"); //$NON-NLS-1$
			final Set<String> set = new HashSet<String>();
			for (String l : libraries) {
				if (!l.startsWith("\"")) { //$NON-NLS-1$
					l = l.toUpperCase();
				}
				set.add(l);
			}
			libraries = set.toArray(new String[set.size()]);
		}else{
			libraries = emptyStringArray;
		}
	}

	public void setObjectListFile(String objectListFile) {
		if(objectListFile!=null && objectListFile.length()>0){
			this.shipListFile=objectListFile;
		}
	}

	public void setsavefileOptions(String savefileOptions) {
		if(savefileOptions!=null && savefileOptions.length()>0){
			this.savefileOptions=savefileOptions;
		}
	}
	
	public void setShipListFile(String shipListFile) {
		this.shipListFile = shipListFile;
	}

	public void setIntermediateSaveFileLibrary(String lib) {
		intermediateSaveFileLibrary = lib.trim();
		if (!intermediateSaveFileLibrary.startsWith("\"")) //$NON-NLS-1$
			intermediateSaveFileLibrary = intermediateSaveFileLibrary.toUpperCase();
	}
	
	public void setIncludeTags(String tags) {
		if(tags.trim().length()>0){
			includeTags = tags.split("[,]"); //$NON-NLS-1$
		}else{
			includeTags = emptyStringArray;
		}	
	}
	
	public void setTimestamp (String timestamp) {
		timestamp = timestamp.trim();
		// Set before validation, so an attribute with a bad value still suppresses the
		// team.package.ibmi.include.timestamp property.
		timestampAttributeUsed = true;
		try {
			// Only a 14-character value is parsed. Anything else leaves timestamp unset, but the
			// flag above still blocks the property fallback.
			if ((timestamp.length() == 14)&&(df.parse(timestamp) != null)) {// error checking
				this.timestamp = df.parse(timestamp);
			}
		} catch (Exception e) {
			
		}
	}
	
	public Date getTimestampFromBuildRequest() {
		Date baseTimestamp = null;
		final DateFormat df = new SimpleDateFormat ("yyyyMMddHHmmss"); //$NON-NLS-1$
		String timestamp = computeInitialStringValue("team.package.common.packageBinariesSinceTimestamp", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// Both the empty default and an unset property mean no timestamp filtering.
		if((timestamp == null) || (timestamp == "")){ //$NON-NLS-1$
				return baseTimestamp;
			}
			else {	
				try {
					if (timestamp.indexOf("-") > 0){ //$NON-NLS-1$
							// Accepts a "yyyyMMdd-HHmmss" value by dropping the character at index
							// 8, leaving the 14 digits the format expects.
							timestamp = timestamp.substring(0, 8)+timestamp.substring(9, 15);
						}
					baseTimestamp = df.parse(timestamp);
				} catch (ParseException e) {
					// A value that cannot be parsed leaves the result null, which means no
					// timestamp filtering.
					e.printStackTrace();
				}
				
				if (baseTimestamp != null) {
					log(this, NLS.bind(Messages.IBMiPackageTask_PACKAGING_OBJECTS_NEWER_THAN_TIMESTAMP, baseTimestamp.toString()), Project.MSG_ERR);
				}
				
				return baseTimestamp;
				
			}
	}

	/**
	 * Any properties required but not explicitly set as a task attribute
	 * are updated by this method
	 */
	private void updateTaskAttributesWithProperties() {
		if(this.destinationFolder==null) {
			this.destinationFolder = computeInitialStringValue("team.package.ibmi.destinationBaseFolder","/QIBM/UserData/rtcp/V3.0/Packages"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(this.applicationDescription==null) {
			this.applicationDescription = computeInitialStringValue("team.package.common.applicationDescription", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if (this.shipListFile == null) {
			this.shipListFile = computeInitialStringValue("team.package.common.shiplistFilePath", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(this.savefileOptions==null) {
			this.savefileOptions = computeInitialStringValue("team.package.ibmi.savefileOptions", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(this.applicationName==null) {
			this.applicationName = computeInitialStringValue("team.package.common.applicationName", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(this.applicationVersion==null) {
			this.applicationVersion = computeInitialStringValue("team.package.common.version", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(this.isCompletePackage==-1) {
			String property = getProject().getProperty("team.package.common.isCompletePackage"); //$NON-NLS-1$
			this.isCompletePackage = property != null && property.compareToIgnoreCase("true") == 0 ? YES:NO; //$NON-NLS-1$ 
		}
		
		// beginTS stays empty for a complete package. That empty value is what removes the version
		// subfolder below.
		if(isCompletePackage!=YES) {
			beginTS = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()); //$NON-NLS-1$
		}
		
		final String folderProperty=getProject().getProperty("team.package.common.package.dir"); //$NON-NLS-1$
		// An explicit package directory is used as is and is not recorded in
		// team.package.common.package.dir.last.
		if (folderProperty!=null && folderProperty.length()>0) {
			this.fullDestinationFolder = folderProperty;
		} else {
			// For example, base "/pkg", application "App", version "1.0" and a partial package
			// give "/pkg/App/1.0/V" followed by the 14-digit start time. A complete package has no
			// "/V" suffix.
			this.fullDestinationFolder = destinationFolder + SLASH + applicationName + SLASH + applicationVersion +
			(beginTS.length()<1 ? "" : "/V" + beginTS); //$NON-NLS-1$ //$NON-NLS-2$
			
			getProject().setProperty("team.package.common.package.dir.last", fullDestinationFolder); //$NON-NLS-1$
		}

		if (this.restoreMappingPath == null) {
			this.restoreMappingPath = computeInitialStringValue("team.package.common.restoreMappingPath", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(this.intermediateSaveFileLibrary==null) {
			this.intermediateSaveFileLibrary = computeInitialStringValue("team.package.ibmi.intermediateSavefileLibrary", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// Same quoting rule as the attribute setter. A quoted name keeps its case.
			if (!intermediateSaveFileLibrary.startsWith("\"")) //$NON-NLS-1$
				intermediateSaveFileLibrary = intermediateSaveFileLibrary.toUpperCase();
		}
		
		String propertyValue = null;
		if (this.libraries==null) {
			propertyValue=computeInitialStringValue("team.package.ibmi.libraries", ""); //$NON-NLS-1$ //$NON-NLS-2$
			setLibraries(propertyValue);
		}
		if (this.exclude==null) {
			propertyValue=computeInitialStringValue("team.package.ibmi.exclude.filters", ""); //$NON-NLS-1$ //$NON-NLS-2$
			setExclude(propertyValue);
		}
		if (this.includeTags==null) {
			propertyValue=computeInitialStringValue("team.package.ibmi.include.tagIDs", ""); //$NON-NLS-1$ //$NON-NLS-2$
			setIncludeTags(propertyValue);
		}
		if (!this.timestampAttributeUsed) {
			propertyValue=computeInitialStringValue("team.package.ibmi.include.timestamp", ""); //$NON-NLS-1$ //$NON-NLS-2$
			setTimestamp(propertyValue);
		}
		
		// A missing property parses as false, which gives PVTAUT(*NO).
		pvtautOption = Boolean.parseBoolean(getProject().getProperty("team.package.ibmi.pvtautOption"));
	}
	
	//Perform API Packaging using build shiplist
	private void performPackagingUsingShipListViaAPI() {

		int commandErrors = 0;
		int objectCount = 0;
		
		
		if (connection != null && connection.isConnected()) {
			try {						
				//Create SAVF library if needed
				IFSFile libSAVF = new IFSFile(connection, getBaseIFSPath(intermediateSaveFileLibrary) + intermediateSaveFileLibrary + ".LIB"); //$NON-NLS-1$
				if (!libSAVF.exists()) {
					// Same as in the built-objects path: CRTLIB must run ahead of the user pre
					// commands.
					beforeCommands.add(0, new IBMiRemoteCommand("CRTLIB LIB(" + intermediateSaveFileLibrary + ") TEXT('" + "Intermediate Save File Library for Packaging" + "')" + IAntTaskUtils.getCRTLIBASPArguments(getASPGroupName()) )); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
				//perform pre build commands
				if (!IBMiRemoteCommandUtils.executeIBMiRemoteCommands(beforeCommands,"PRE ",this,connection,false)) { //$NON-NLS-1$
					commandErrors++;
				}
				//ensure the Destination Folder already exists
				IFSFile mfFolder = new IFSFile(connection, fullDestinationFolder); 
				if (mfFolder.exists()!=true) { 
					mfFolder.mkdirs(); 
				}
				manifest.setiServer(connection);
				Set<String> keys = objects2Save.keySet();
				Set<String> keysToOmit = new HashSet<String>();
				
				// Logged once for all libraries, since every user space is created with the same
				// PVTAUT option.
				log("QSRSAVO API: " + (getPvtautOption() == true ? "PVTAUT(*YES)" : "PVTAUT(*NO)") );
				
				for (String l : keys) {
					//Create list of objects to exclude from build via filter syntax
					Vector<String> objExclude = new Vector<String>();
					
					//Add any manually excluded filters to the exclusion list
					if (exclude != null && exclude.length > 0){ //add manually excluded entries from string
						for (String excludeName : exclude){
							objExclude.add(excludeName);}
					}
					
					//Recreate the save file named after the library
					SaveFile sf = new SaveFile(connection, intermediateSaveFileLibrary, l);
					sf.delete();
					sf.create();
					
					//Drop objects not carrying one of the included tags
					Set <ISeriesHostObjectBasic> objects = objects2Save.get(l);
					Set <ISeriesHostObjectBasic> excludeSet = new HashSet<ISeriesHostObjectBasic>();
					if (includeTags != null && includeTags.length > 0){
						IFSFile file = null;							
						// QSYS is itself the /QSYS.LIB directory, so its objects cannot be reached
						// under a nested QSYS.LIB path the way other libraries are.
						String ifsLib = l.compareToIgnoreCase("qsys") == 0 ? "/QSYS.LIB" : getBaseIFSPath(l) + l + ".LIB"; //$NON-NLS-1$ //$NON-NLS-2$
						
						String tag = ""; //$NON-NLS-1$
						for (ISeriesHostObjectBasic object : objects){
							String type = object.getType();
							// Object types arrive as "*PGM", but IFS names use "NAME.PGM". The
							// asterisk is stripped to build the path.
							if (type.startsWith("*"))
								type = type.substring(1);
							file = new IFSFile(connection, ifsLib, object.getName() + "." + type);

							ObjectDescription objDesc = new ObjectDescription(connection, file.getPath());
							// object attribute 204 holds the tag
							tag = objDesc.getValueAsString(204);
							String name = file.getName();
							int lastDot = name.lastIndexOf("."); //$NON-NLS-1$
							boolean exclude = true;
																
							for (String tagValue : includeTags){
								if((tag.compareTo(tagValue.trim()) == 0) && (lastDot > 0)){
									exclude = false;
								}
							}
							if (exclude == true){
								excludeSet.add(object);
							}
						}
						// This removes objects from the set stored in objects2Save, not from a
						// copy. Objects dropped here are neither saved nor listed in the later XML
						// manifest.
						objects.removeAll(excludeSet);
					}
					
					//Drop objects older than the timestamp
					if (timestamp != null){
						excludeSet = new HashSet <ISeriesHostObjectBasic>();
						for (ISeriesHostObjectBasic object : objects){
							if (object.getDateModified().before(timestamp)){
								excludeSet.add(object);
							}
						}
						// Runs after the tag filter, so an object must both carry an included tag
						// and be modified no earlier than timestamp to be saved.
						objects.removeAll(excludeSet);
					}

					//Do we have any objects left to build?
					if ( objects.size() == 0 ) {
							// Collected separately and removed after the loop, because keys cannot
							// be changed while it is being iterated.
							keysToOmit.add(l);
					}
					else {
						//Generate user space of objects
						IBMiUSRSPC usrspc = new IBMiUSRSPC();
						// The user space holds both the objects to save and the exclusion filters
						// for this library.
						usrspc.createUSRSPC(l, getBaseIFSPath(intermediateSaveFileLibrary), intermediateSaveFileLibrary, objects, objExclude, connection, savefileOptions, getPvtautOption());
						//add save object request to vector
						apiVector.add(new IBMiQSRSAV0(connection, l, intermediateSaveFileLibrary, objects.size()));
					}
				}
				
				// Removing from the Hashtable's key set also removes those libraries from
				// objects2Save. Libraries whose objects were all filtered out therefore get no
				// copy command, no manifest entry and no cleanup. They also drop out of the XML
				// package manifest written afterwards.
				keys.removeAll(keysToOmit);
				
				// In preview no objects are saved. The copy commands are built but not run, and
				// objectCount stays 0, which is not treated as an error in preview.
				if (!getIsPreview()){ // If this isn't a preview AKA it is going to physically save the objects and move them around
					for (IBMiQSRSAV0 api : apiVector){
						objectCount += api.runAPI(false, this, connection, intermediateSaveFileLibrary);
					}
				}
				
				//Copy saved objects to requested folder
				commandVector = new Vector<String>(); 

				int count = 0;
				for (String l : keys) {
					commandVector.add("CPY OBJ('" + getBaseIFSPath(intermediateSaveFileLibrary) + intermediateSaveFileLibrary + ".LIB" + "/" + l + ".FILE') TOOBJ('" + fullDestinationFolder + "/" + l + ".savf') replace(*YES)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					SaveFile sf = new SaveFile(connection, intermediateSaveFileLibrary, l);
					// apiVector gained one entry per library that still had objects, in key order.
					// Pairing by position holds only while keys is walked in that same order and
					// holds exactly those libraries. Anything that adds or skips a library in
					// either loop breaks the pairing.
					manifest.addSAVF(apiVector.get(count++).getCommand(), sf);					
				}

				if (restoreMappingPath != null && restoreMappingPath.length() > 0) { // if there is a restore mapping path specified
					if (CheckPackagingVersions.isDefinitionVersionGreaterThan30(getProject())) { // if using definition version 3.1+
						commandVector.add("CPY OBJ('" + restoreMappingPath + "') TOOBJ('" + fullDestinationFolder +"/containerMapper.xml') replace(*YES)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					}
					else { // if using definition version 3.0- then can use map.mf
						commandVector.add("CPY OBJ('" + restoreMappingPath + "') TOOBJ('" + fullDestinationFolder +"/map.mf') replace(*YES)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					}
				}
				
				//Write the package manifest file
				//write only if package definition version is older
				if (!CheckPackagingVersions.isDefinitionVersionGreaterThan30(getProject())) { 
					// With definition version 3.1 and later, the caller writes packageManifest.xml
					// instead, so package.mf is only produced for 3.0 and earlier.
					manifest.writeIt(fullDestinationFolder,"package.mf", "package.mf.lst"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (!getIsPreview()){
					if (!IBMiRemoteCommandUtils.executeRemoteCommands(commandVector, "IFS ", this, connection, false)) { //$NON-NLS-1$
						commandErrors++;
					}
					else {
						// Temporary save files and user spaces are deleted only after every copy
						// succeeded. After a failed copy they stay in the intermediate library.
						deleteTempSaveFiles(keys);
						deleteTempUserSpaces(keys);
					}
				}
				
								
				//perform post build commands
				if (!IBMiRemoteCommandUtils.executeIBMiRemoteCommands(afterCommands,"POST",this,connection,false)) { //$NON-NLS-1$
					commandErrors++;
				}
				
			} catch (Exception e) {
				log(e.toString());
				throw new BuildException(NLS.bind(Messages.IBMiPackageTask_UNEXPECTED_ERROR_PACKAGING_OBJECTS, this.getClass().getSimpleName()), e);
			}
			// Outside preview, it is an error if the save API reported no objects at all, even
			// when every command succeeded.
			if (objectCount == 0 && !getIsPreview()){
				throw new BuildException(Messages.IBMiPackageTask_NOTHING_TO_PACKAGE);
			}
			if (commandErrors>0) {
				throw new BuildException(NLS.bind(Messages.IBMiPackageTask_AT_LEAST_ONE_TOOLBOX_CMD_RESULTED_IN_ERROR, this.getClass().getSimpleName()));
			}
		} 
		else{
			log(this, Messages.IBMiPackageTask_NO_IBMI_CONNECTION_AVAILABLE, Project.MSG_ERR);
		}
			
		}
	
	/**
	 * Attributes always win over properties. An empty property is treated like a missing one and
	 * yields the default.
	 */
	private String computeInitialStringValue(String propertyName, String defaultValue) {
		String p=getProject().getProperty(propertyName);
		return p!=null && p.length()>0 ?  p : defaultValue;
	}
	
	/**
	 * Delete the temporary save files of the given libraries
	 * @param keys
	 */
	private void deleteTempSaveFiles(Set<String> keys) {
		Vector<String> dltfCommandVector = new Vector<String>(); 
		
		for (String l : keys) {
			dltfCommandVector.add("DLTF FILE(" + intermediateSaveFileLibrary + "/" + l + ")"); 
		}

		try {
			// Cleanup failures only produce a warning and never fail the build.
			if (!IBMiRemoteCommandUtils.executeRemoteCommands(dltfCommandVector, "DLTF", this, connection, false)) { 
				log(this, Messages.IBMiPackageTask_ERROR_ON_TEMP_SAVF_CLEANUP, Project.MSG_WARN);
			}
		} catch (Exception e) {
			log(this, Messages.IBMiPackageTask_ERROR_ON_TEMP_SAVF_CLEANUP, e, Project.MSG_WARN);
		}
	}

	/**
	 * Delete the temporary user spaces of the given libraries
	 * @param keys
	 */
	private void deleteTempUserSpaces(Set<String> keys) {
		Vector<String> dltUsrspcCommandVector = new Vector<String>(); 
		
		for (String l : keys) {
			dltUsrspcCommandVector.add("DLTUSRSPC USRSPC(" + intermediateSaveFileLibrary + "/" + l + ")"); 
		}

		try {
			if (!IBMiRemoteCommandUtils.executeRemoteCommands(dltUsrspcCommandVector, "DLTUSRSPC", this, connection, false)) { 
				log(this, Messages.IBMiPackageTask_ERROR_ON_TEMP_SAVF_CLEANUP, Project.MSG_WARN);
			}
		} catch (Exception e) {
			log(this, Messages.IBMiPackageTask_ERROR_ON_TEMP_SAVF_CLEANUP, e, Project.MSG_WARN);
		}
	}

	public String getDestinationFolder() {
		return this.destinationFolder;		
	}
	
	public String getIntermediateSaveFileLibrary() {
		return this.intermediateSaveFileLibrary;		
	}

	public String getShipListFile() {
		return this.shipListFile;
	}
	
	public String getApplicationName() {
		return this.applicationName;
	}

	public String getApplicationDescription() {
		return this.applicationDescription;
	}

	public String getApplicationVersion() {
		return this.applicationVersion;

	}

	public int getIsCompletePackage() {
		return this.isCompletePackage;
	}

	public String getFullDestinationFolder() {
		return this.fullDestinationFolder;	
	}

	public String getsavefileOptions() {
		return this.savefileOptions;		
	}
	
	public void setIsPreviewString(String isPreviewString) {
		this.isPreview = Boolean.parseBoolean(isPreviewString);
	}
	
	public Boolean getIsPreview() {
		return this.isPreview;
	}
	
	public String[] getIncludeTags() {
		return this.includeTags;
	}
	
	public Date getTimestamp() {
		return this.timestamp;
	}
	
	private boolean getPvtautOption() {
		return this.pvtautOption;
	}
	
	private void log(Task t, String s, int type) {
		log(t, s, null, type);
	}

	private void log(Task t, String s, Exception ex, int type) {
		try {
			Thread.sleep(1);
			t.log(s, ex, type);
			Thread.sleep(1);
		} catch (InterruptedException e) {}
	}

}
