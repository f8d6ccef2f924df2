package com.ibm.teamp.ibmi.promotion.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.MemberDescription;
import com.ibm.etools.iseries.comm.ISeriesListObjects;
import com.ibm.etools.iseries.comm.QSYSCheckUserAuthority;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBasic;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectNameOnly;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.iant.taskdefs.CPYOBJTask;
import com.ibm.iant.taskdefs.CRTLIBTask;
import com.ibm.iant.taskdefs.DLTOBJTask;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.iant.types.AS400Type;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.internal.ant.AbstractContentPublisherTask;
import com.ibm.team.build.internal.publishing.ContentPublisher;
import com.ibm.team.build.internal.publishing.LinkPublisher;
import com.ibm.team.enterprise.build.ant.internal.utils.AuthenticationUtilities;
import com.ibm.team.enterprise.build.buildmap.common.model.IBuildMap;
import com.ibm.team.enterprise.build.buildmap.common.model.IBuildMapHandle;
import com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFile;
import com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFileHandle;
import com.ibm.team.enterprise.build.client.buildmap.IBuildMapClient;
import com.ibm.team.enterprise.build.client.promotion.IPromotionClient;
import com.ibm.team.enterprise.build.common.promotion.IPromotableFile;
import com.ibm.team.enterprise.build.common.promotion.IPromotableResource;
import com.ibm.team.enterprise.build.common.promotion.impl.PromotableFile;
import com.ibm.team.enterprise.build.common.promotion.util.PromotionInfo;
import com.ibm.team.enterprise.build.common.promotion.util.PromotionInfoUtil;
import com.ibm.team.repository.common.Location;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.teamp.ibmi.promotion.toolkit.nls.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Reference;
import org.eclipse.core.runtime.Assert;
import org.eclipse.osgi.util.NLS;

/**
 * Traverses through the list of files contained in the Promotion Info Manifest
 * and copies them from the Server Pool Lib to the RUN Lib.
 */
public class CopyIBMiObjectsTask2 extends AbstractIBMiCommandTeamBuildTask {

	private File promotionInfoFile;
	private String buildResultUUID;
	private final String as400dtInstanceId = "SystemInstance";
	/**
	 * This is the delete order for existing target objects. Modules go first, then service
	 * programs, programs and files.
	 */
	private final String[] DELETE_ORDERED_TYPES = { "*MODULE", "*SRVPGM", "*PGM", "*FILE" };

	private boolean skipTimestampCheck;

	private boolean runningJUnits = false;

	private static final char SLASH = '/';

	// true when the data of populated physical files in the target library must be preserved
	private boolean migratePFData = false;

	private String restorePfUsrCmd = null;

	/**
	 * MIGRATE and USRCMD both turn on data preservation, and USRCMD also reads the command
	 * template. Any other value, or none, leaves migratePFData false.
	 */
	private void setup() {
		getProject().addDataTypeDefinition("AS400Type", AS400Type.class);
		AS400Type _as400dt = (AS400Type) getProject().createDataType("AS400Type");
		getProject().addReference(as400dtInstanceId, _as400dt);
		// The reference id is the id just registered and is also set as default.system.id, so
		// tasks looking up the default system resolve to this instance.
		_as400dt.setRefid(new Reference(getProject(), as400dtInstanceId));
		getProject().setProperty("default.system.id", as400dtInstanceId);

		String restorePfDataOption = getProject().getProperty("team.promotion.ibmi.pfRestoreMethod");

		if (restorePfDataOption != null) {
			if ("MIGRATE".equals(restorePfDataOption)) {
				migratePFData = true;
			} else if ("USRCMD".equals(restorePfDataOption)) {
				migratePFData = true;
				restorePfUsrCmd = getProject().getProperty("team.promotion.ibmi.pfRestoreCommand");
			}
		}

		// as a convenience for JUnits...
		this.runningJUnits = Boolean.parseBoolean(getProject().getProperty("team.promotion.ibmi.running.junits"));
	}

	@Override
	protected void doExecute() throws Exception {

		String promotionInfoContent = null;
		PromotionInfo promotionInfo = null;

		try {
			// setPromotionInfoFile must be called before execution. A missing file fails here
			// inside the try, so it surfaces as a BuildException.
			Assert.isNotNull(promotionInfoFile);

			setup();

			promotionInfoContent = Util.fileToString(promotionInfoFile, "UTF-8"); //$NON-NLS-1$
			promotionInfo = PromotionInfoUtil.parsePromotionInfo(promotionInfoContent);

			/*
			 * verify if the outputs built by RTC match what is on the IBMi
			 */
			if (!skipTimestampCheck) {
				// The timestamp check runs before any library is created or object changed, so a
				// mismatch stops the promotion with the target still untouched.
				checkTimestamps(promotionInfo);
			}
			/*
			 * Perform the copying here
			 */
			Map<String, IPromotableResource> resourceMap = promotionInfo.getPromotableResources();
			// Each resource is one source and target library pair. If one pair fails, the
			// exception stops the later pairs, but pairs already promoted stay as they are.
			for (IPromotableResource resource : resourceMap.values()) {
				String srcLibrary = resource.getSourceResource();
				String targetLibrary = resource.getTargetResource();

				/*
				 * 1.1 verify if the target library exists on the IBMi. If
				 * not, create it.
				 */
				createLibrary(targetLibrary);

				/*
				 * 1.2 verify if there is permission to access for both UI
				 * and objects in the target library.
				 */
				validate(resource.getFiles(), srcLibrary, targetLibrary);

				/*
				 * 2 replace the same name objects in the target library
				 */
				// 2.1 delete the existed same object from the target library.
				// 2.2 copy objects from source to target.

				List<IPromotableFile> resources = resource.getFiles();

				// This has to be computed before anything is deleted, because it inspects the
				// physical files that still exist in the target library. It is empty when data
				// preservation is off or no target physical file holds records.
				List<IPromotableFile> physicalFilesrequiringMigration = physicalFilesNeedingMigration(resources, srcLibrary, targetLibrary);

				if (physicalFilesrequiringMigration.isEmpty()) {
					// We are not migrating Physical file members, it is safe to delete
					// all objects that exist, and then copy them from their source
					List<IPromotableFile> deletingFiles = getRequiredDeletingFiles(resources, targetLibrary);
					deleteFiles(deletingFiles, targetLibrary);

					copyFiles(resources, srcLibrary, targetLibrary);
				} else {
					// We must preserve the data that is in the PF(s) that we are about to destroy

					// migrate those physical files we need to preserve the data in

					getProject().log(NLS.bind(Messages.PROMOTION_DB_MIGRATION, physicalFilesrequiringMigration.size()));

					// Remove from the deletingFiles list all of the physical files that we need to retain data in
					// getRequiredDeletingFiles changes order from resources order

					List<IPromotableFile> deletingFiles = getRequiredDeletingFiles(resources, targetLibrary);

					// Rename the physical files that we are going to preserve the data of to something else
					HashMap<String, String> tempNameMap = getTempNameMap(physicalFilesrequiringMigration, targetLibrary);
					// The same IPromotableFile instances go into both lists, so remove() matches
					// them. A renamed file is kept out of deletion, and its data survives until
					// the restore step below.
					for (IPromotableFile pf : physicalFilesrequiringMigration) {
						deletingFiles.remove(pf);
						IAntTaskUtils.runCommand("RNMOBJ OBJ(" + targetLibrary + SLASH + pf.getName() + ") OBJTYPE(*FILE) NEWOBJ(" + tempNameMap.get(pf.getName()) + ")", getAS400(), getProject(), true);

						// The description text marks the renamed object as a promotion temporary,
						// so a leftover one can be recognised on the system.
						IAntTaskUtils.runCommand("CHGOBJD OBJ(" + targetLibrary + SLASH + tempNameMap.get(pf.getName()) + ") OBJTYPE(*FILE) TEXT('EE promotion temp object for " + pf.getName() + "')", getAS400(),
								getProject(), true);
					}

					// Now delete all of the un-referenced db2 objects that we can manage.
					deleteFiles(deletingFiles, targetLibrary);

					// The logical files are held back and copied only after the physical file data has been restored.
					List<IPromotableFile> logicalFiles = getSubsetOfFilesByType(resources, srcLibrary, "*FILE", "LF");
					for (IPromotableFile res : logicalFiles) {
						resources.remove(res); // We will not be copying this now.
					}
					copyFiles(resources, srcLibrary, targetLibrary);

					// Now restore the data of the files in physicalFilesrequiringMigration,
					// either with CPYF or with the user supplied command

					String cmd;
					String ifsFileName;
					String typeAttribute;
					for (IPromotableFile res : physicalFilesrequiringMigration) {
						// A missing or empty user command falls back to CPYF. This includes USRCMD
						// being chosen with no pfRestoreCommand property set.
						if (this.restorePfUsrCmd == null || this.restorePfUsrCmd.isEmpty()) {
							// CPYF copies from the renamed temporary into the newly copied file.
							// MBROPT(*REPLACE) overwrites the member data. FMTOPT(*MAP *DROP)
							// matches fields by name and drops fields the new format lacks, so a
							// changed record format is tolerated. CRTFILE(*NO) requires the target
							// file to exist already, which the copy above provides.
							cmd = "CPYF FROMFILE(" + targetLibrary + SLASH + tempNameMap.get(res.getName()) + ") TOFILE(" + targetLibrary + SLASH + res.getName() + ") MBROPT(*REPLACE) FMTOPT(*MAP *DROP) CRTFILE(*NO)";
						} else {

							// We need to determine the attribute value for this physical file
							ifsFileName = getBaseIFSPath(srcLibrary) + srcLibrary + ".LIB" + "/" + res.getName() + ".FILE";
							IFSFile ifsFile = new IFSFile(getAS400(), ifsFileName);
							// If it does not exist the attribute stays "*"

							typeAttribute = "*";
							if (ifsFile.exists()) {
								typeAttribute = ifsFile.getSubtype(); // "PF" or "PF38"
							}

							// The user command template gets its substitution variables filled in.
							// See substituteUsrCmdVariables for the letters.
							cmd = substituteUsrCmdVariables(this.restorePfUsrCmd, srcLibrary, targetLibrary, tempNameMap.get(res.getName()), res.getName(), res.getType(), typeAttribute);
						}

						IAntTaskUtils.runCommand(cmd, getAS400(), getProject(), true);
					}

					// Logical files are copied only now, after their physical files have been
					// recreated and refilled.
					copyFiles(logicalFiles, srcLibrary, targetLibrary);

					// Cleanup remove the temporary files
					List<IPromotableFile> tempFiles = new ArrayList<IPromotableFile>();
					for (Map.Entry<String, String> tempObject : tempNameMap.entrySet()) {
						// deleteFiles uses only the name and the *FILE type, so these entries just
						// carry the temporary object names.
						tempFiles.add(new PromotableFile(tempObject.getValue(), false, System.currentTimeMillis(), "*FILE"));
					}

					deleteFiles(tempFiles, targetLibrary);
				}
			}

			/*
			 * 3 update the timestamp in the build maps
			 */
			if (!runningJUnits) {
				// This runs after every copy, so the timestamps that copyFiles wrote into the
				// manifest entries are the ones stored in the build maps.
				updateOutputTimestampInBuildMaps(promotionInfo);
			}

		} catch (Exception e) {
			// delete the TBMs
			// promotionInfoContent will be null if we haven't successfully read it yet
			if (promotionInfoContent != null && !runningJUnits)
			{
				// Temporary build maps are deleted only once the manifest has been read, because
				// their list comes from its content.
				IPromotionClient client = (IPromotionClient) getTeamRepository().getClientLibrary(IPromotionClient.class);
				client.deleteTemporaryBuildMaps(promotionInfoContent, null);
			}
			throw new BuildException(e);
		} finally {
			// publish/update the promotionInfo.xml
			if (!runningJUnits)
			{
				// Publishing runs even after a failure. promotionInfo is still null if reading or
				// parsing the manifest failed.
				publishUpdatedPromotionInfo(promotionInfo);
			}
		}
	}

	/**
	 * Determines all the files that need to be deleted from the target library
	 * and stores the files in a List in the order in which they can be deleted.
	 * 
	 * @param files
	 * @return
	 */
	protected List<IPromotableFile> getRequiredDeletingFiles(List<IPromotableFile> files, String targetLibrary) {

		// Only objects that already exist in the target library are returned. For example,
		// existing A *PGM, B *MODULE and C *DTAARA come back as B, A, C.
		Map<String, List<IPromotableFile>> map = new HashMap<String, List<IPromotableFile>>();
		List<IPromotableFile> deletingFiles = new ArrayList<IPromotableFile>();

		/*
		 * 1 sorted by type
		 */
		for (IPromotableFile file : files) {
			// 1.1 validate existence
			// 1.2 sort by type
			if (objectExists(file, targetLibrary)) {
				List<IPromotableFile> list = map.get(file.getType());
				if (list == null) {
					list = new ArrayList<IPromotableFile>();
				}
				list.add(file);
				map.put(file.getType(), list);
			}
		}

		/*
		 * 2 if the file type matches predefined order as defined in DELETE_ORDERED_TYPES 
		 *     var, then put them into the deletingFiles var first.
		 */
		for (String type : DELETE_ORDERED_TYPES) {
			List<IPromotableFile> tempFiles = map.get(type);
			if (tempFiles != null && tempFiles.size() > 0) {
				deletingFiles.addAll(tempFiles);
			}
		}

		/*
		 * 3 put all remaining files into deletingFiles
		 */
		for (String type : map.keySet()) {
			// Types outside DELETE_ORDERED_TYPES follow in HashMap iteration order, which is not
			// defined.
			if (!isType(DELETE_ORDERED_TYPES, type)) {
				List<IPromotableFile> tempFiles = map.get(type);
				if (tempFiles != null && tempFiles.size() > 0) {
					deletingFiles.addAll(tempFiles);
				}
			}
		}

		return deletingFiles;
	}

	/**
	 * Creates a library if it doesn't exist
	 * 
	 * @param libraryname
	 * @throws BuildException
	 */
	private void createLibrary(String libraryname) throws BuildException {
		try {
			// A library appears in the IFS as the base path followed by <name>.LIB, so its
			// existence is tested as a file.
			IFSFile ifsFile = new IFSFile(getAS400(), getBaseIFSPath(libraryname) + libraryname + ".LIB");

			// create the new library if it does not exists
			if (!ifsFile.exists()) {
				CRTLIBTask crtLibTask = new CRTLIBTask();
				crtLibTask.setLibraryname(libraryname);
				crtLibTask.setProject(getProject());
				crtLibTask.setASPGroupName(getASPGroupName());
				crtLibTask.execute();
			}
		} catch (Exception e) {
			// The original exception is only printed. The thrown exception carries just the
			// library name.
			e.printStackTrace();
			// throw now that there was an error trying to create specified
			// library.
			throw new BuildException(NLS.bind(Messages.FAILED_TO_CREATE_LIBRARY, libraryname));
		}
	}

	/**
	 * Returns true if the library with the specified name exists, otherwise
	 * returns false.
	 * 
	 * @param libraryname
	 * @return
	 * @throws BuildException
	 */
	private boolean isLibraryExist(String libraryname) throws BuildException {
		try {
			IFSFile ifsFile = new IFSFile(getAS400(), getBaseIFSPath(libraryname) + libraryname + ".LIB");
			return ifsFile.exists();

		} catch (Exception e) {
			throw new BuildException(e.getLocalizedMessage());
		}
	}

	/**
	 * Check whether we can copy the object from the source library to the
	 * target library. Returns true, or throws a BuildException if write
	 * permission is missing or the check fails.
	 * 
	 * @param file
	 * @param fromLib
	 * @param toLib
	 * @return
	 * @throws BuildException
	 */
	private boolean canCopy(IPromotableFile file, String fromLib, String toLib) throws BuildException {

		try {
			AS400 as400 = getAS400();

			// 1 first look up the object in the source library
			ISeriesObjectFilterString objectFilterString = new ISeriesObjectFilterString();
			objectFilterString.setObject(file.getName());
			objectFilterString.setObjectType(file.getType());
			objectFilterString.setLibrary(toLib);

			ISeriesListObjects listObjects = new ISeriesListObjects(as400);

			List objectList = listObjects.getList(objectFilterString);
			// The object counts as existing only if exactly one object matches. Otherwise no
			// permission check is made and true is returned.
			if (objectList.size() == 1 && objectList.get(0) instanceof IISeriesHostObjectNameOnly) {
				// 2 if it exists, check if we have permission to access
				// the file. If we have no access, throw
				IFSFile ifsFile = new IFSFile(as400, getBaseIFSPath(toLib) + toLib + ".LIB");
				QSYSCheckUserAuthority checkUserAuthority = new QSYSCheckUserAuthority(as400, as400.getUserId(), toLib, file.getName(), file.getType());
				// Write authority is required on the library as a whole and on the existing object
				// itself.
				if (!ifsFile.canWrite() || !checkUserAuthority.canWrite()) {
					throw new BuildException(NLS.bind(Messages.FAILED_TO_COPY_NO_PERMISSION, new StringBuilder().append(toLib).append('/').append(file.getName()).append('.').append(file.getType()).toString()));
				}
			}

			return true;

		} catch (Exception e) {
			// delegate the exception to interrupt the progress with message pop-up
			throw new BuildException(e);
		}
	}

	/**
	 * Check whether the object with the specified file exists in the specified
	 * library.
	 * 
	 * @param file
	 * @param toLib
	 * @return
	 */
	private boolean objectExists(IPromotableFile file, String toLib) throws BuildException {

		try {
			AS400 as400 = getAS400();

			// If the file cannot be found in the library, return false
			ISeriesObjectFilterString objectFilterString = new ISeriesObjectFilterString();
			objectFilterString.setObject(file.getName());
			objectFilterString.setObjectType(file.getType());
			objectFilterString.setLibrary(toLib);

			ISeriesListObjects listObjects = new ISeriesListObjects(as400);

			List objectList = listObjects.getList(objectFilterString);
			if (objectList.size() > 0 && objectList.get(0) instanceof IISeriesHostObjectNameOnly) {
				return true;
			}

			return false;

		} catch (Exception e) {
			// delegate the exception to interrupt the progress with message pop-up
			throw new BuildException(e);
		}
	}

	/**
	 * Deletes a list of files
	 * 
	 * @param deletingFiles
	 * @param targetLibrary
	 */
	private void deleteFiles(List<IPromotableFile> deletingFiles, String targetLibrary) {

		// Each pass retries only the objects that failed in the previous one. For example, if 2 of
		// 5 fail, the next pass tries those 2, and if both fail again it throws. The list shrinks
		// on every pass that continues, so the recursion ends. An empty list returns at once.
		if (deletingFiles.size() > 0) {

			List<IPromotableFile> failedFiles = new ArrayList<IPromotableFile>();

			for (IPromotableFile deletingFile : deletingFiles) {
				if (!deleteFile(deletingFile, targetLibrary)) {
					System.out.println(NLS.bind(Messages.ATTEMPT_DELETE_AGAIN, deletingFile.getName()));
					failedFiles.add(deletingFile);
				}
			}

			if (failedFiles.size() > 0 && deletingFiles.size() == failedFiles.size()) {
				// there is no change in the failed file task
				// throw a build exception to interrupt the progress
				throw new BuildException(NLS.bind(Messages.FAILED_TO_DELETE, targetLibrary));
			}

			// call this method recursively to delete all failed files

			deleteFiles(failedFiles, targetLibrary);
		}
	}

	/**
	 * Deletes an object
	 * 
	 * @param deletingFile
	 * @param targetLibrary
	 */
	private boolean deleteFile(IPromotableFile deletingFile, String targetLibrary) {

		try {
			DLTOBJTask deleteTask = new DLTOBJTask();
			deleteTask.setObject(deletingFile.getName());
			deleteTask.setObjecttype(deletingFile.getType());
			deleteTask.setLibrary(targetLibrary);
			deleteTask.setSystemref(_systemref);
			deleteTask.setProject(getProject());
			// failOnError makes a failed delete throw, and deleteFile turns that into false so the
			// caller can retry.
			deleteTask.setFailOnError(true);

			deleteTask.execute();
			return true; // task was completed without throwing an exception

		} catch (Exception e) {
			// report the failure so that the caller can retry
			return false;
		}
	}

	/**
	 * Copies a list of files
	 * 
	 * @param files
	 * @param srcLibrary
	 * @param targetLibrary
	 */
	private void copyFiles(List<IPromotableFile> files, String srcLibrary, String targetLibrary) {

		if (files.size() > 0) {

			List<IPromotableFile> failedFiles = new ArrayList<IPromotableFile>();

			for (IPromotableFile file : files) {
				if (!copyFile(file, srcLibrary, targetLibrary)) {
					System.out.println(NLS.bind(Messages.ATTEMPT_COPY_AGAIN, file.getName()));
					failedFiles.add(file);
				} else {
					// After a successful copy, the manifest entry takes the object's modified time
					// from the system. 0 means the lookup did not find exactly one object, and the
					// old timestamp is kept.
					long timestamp = getTimestampOnIBMi(targetLibrary, file.getName(), file.getType());
					if (timestamp > 0) {
						file.setTimestamp(timestamp);
					}
				}
			}

			// This is the same no-progress rule as deleteFiles. It throws only when every object
			// in a pass failed.
			if (failedFiles.size() > 0 && files.size() == failedFiles.size()) {
				// there is no change in the failed file task
				// throw a build exception to interrupt the progress
				throw new BuildException(NLS.bind(Messages.FAILED_TO_COPY, srcLibrary, targetLibrary));
			}

			// call this method recursively to copy all failed files
			copyFiles(failedFiles, srcLibrary, targetLibrary);
		}
	}

	/**
	 * Copies an object from one library to another with the Replace option
	 * 
	 * @param file
	 * @param srcLibrary
	 * @param targetLibrary
	 * @return
	 */
	private boolean copyFile(IPromotableFile file, String srcLibrary, String targetLibrary) {

		try {
			CPYOBJTask copyTask = new CPYOBJTask();
			copyTask.setFromlibrary(srcLibrary);
			copyTask.setFromobject(file.getName());
			copyTask.setFromobjecttype(file.getType());
			copyTask.setTolibrary(targetLibrary);
			copyTask.setProject(getProject());
			copyTask.setSystemref(_systemref);
			// The object keeps its name in the target library.
			copyTask.setNewobject(file.getName());
			copyTask.setFailOnError(true);

			copyTask.execute();
			return true; // task was completed without throwing an exception

		} catch (Exception e) {
			// report the failure so that the caller can retry
			return false;
		}
	}

	/**
	 * verifies that all files can be copied to the target library
	 * 
	 * @param files
	 * @param srcLibrary
	 * @param targetLibrary
	 * @return
	 */
	private boolean validate(List<IPromotableFile> files, String srcLibrary, String targetLibrary) {

		for (IPromotableFile file : files) {
			// canCopy reports a missing permission by throwing, so the first object that cannot be
			// written stops the whole promotion.
			if (!canCopy(file, srcLibrary, targetLibrary)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks if the current type is in the list of Predefined Types
	 * 
	 * @param predefinedTypes
	 * @param type
	 * @return
	 */
	private boolean isType(String[] predefinedTypes, String type) {
		for (String predefinedType : predefinedTypes) {
			if (predefinedType.equals(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For each temporary build map, output timestamps are set to the promoted objects' timestamps.
	 * Results are cached by full path across all maps. A map is saved only if at least one entry
	 * changed.
	 */
	private void updateOutputTimestampInBuildMaps(PromotionInfo promotionInfo) throws TeamRepositoryException {
		List<PromotionInfo.BuildMapEntry> slugs = promotionInfo.getTemporaryBuildMaps();
		if (slugs == null) {
			return;
		}

		Collection<IPromotableResource> resources = promotionInfo.getPromotableResources().values();
		IBuildMapClient buildMapClient = (IBuildMapClient) getTeamRepository().getClientLibrary(IBuildMapClient.class);

		Map<String, Long> outputsToTimestampMap = new HashMap<String, Long>();

		for (PromotionInfo.BuildMapEntry entry : slugs) {
			IBuildMapHandle handle = null;
			handle = (IBuildMapHandle) (Object) Location.location(entry.uri).getItemHandle();
			if (handle != null) {
				try {
					IBuildMap buildMap = (IBuildMap) buildMapClient.getBuildMap(handle, null).getWorkingCopy();
					boolean changed = false;

					for (int i = 0; i < buildMap.getOutputs().size(); i++) {
						IOutputBuildFile buildFile = (IOutputBuildFile) buildMap.getOutputs().get(i);
						if (buildFile != null) {
							String fullPath = getFullPathNameForBuildFile(buildFile);
							Long timestamp = outputsToTimestampMap.get(fullPath);
							if (timestamp == null) {
								// getTimestamp returns a primitive, so the cached value is never
								// null here. -1 means the output is not in the manifest.
								timestamp = getTimestamp(buildFile.getBuildPath(), buildFile.getBuildFile(), buildFile.getOutputType(), resources);
								outputsToTimestampMap.put(fullPath, timestamp);
							}
							// -1 and an already equal timestamp both leave the entry untouched.
							if (timestamp != null && timestamp.longValue() != -1L && (buildFile.getTimestamp() == null || buildFile.getTimestamp().getTime() != timestamp.longValue())) {
								buildFile = (IOutputBuildFile) buildFile.getWorkingCopy();
								buildFile.setTimestamp(new Timestamp(timestamp.longValue()));
								buildMap.getOutputs().set(i, buildFile);
								if (!changed) {
									changed = true;
								}
							}
						}

					}

					List<IOutputBuildFileHandle> parserOutputs = buildMap.getParserOutputs();
					if (parserOutputs != null && !parserOutputs.isEmpty()) {

						for (int i = 0; i < parserOutputs.size(); i++) {
							IOutputBuildFile parserOutput = (IOutputBuildFile) parserOutputs.get(i);
							String fullPath = getFullPathNameForBuildFile(parserOutput);
							Long timestamp = outputsToTimestampMap.get(fullPath);
							if (timestamp == null) {
								timestamp = getTimestamp(parserOutput.getBuildPath(), parserOutput.getBuildFile(), parserOutput.getOutputType(), resources);
								// A parser output missing from the manifest falls back to the
								// system time, with the build path used as the library. A 0 result
								// from there is stored as -1, so it is cached as "no update".
								if (timestamp == null || timestamp < 0L) {
									// this could happen if the promotion-processed TBMs include a manual parser
									timestamp = getTimestampOnIBMi(parserOutput.getBuildPath(), parserOutput.getBuildFile(), parserOutput.getOutputType());
									if (timestamp == 0L) {
										timestamp = -1L;
									}
								}
								outputsToTimestampMap.put(fullPath, timestamp);
							}
							if (timestamp != null && timestamp.longValue() != -1L && (parserOutput.getTimestamp() == null || parserOutput.getTimestamp().getTime() != timestamp.longValue())) {
								parserOutput = (IOutputBuildFile) parserOutput.getWorkingCopy();
								parserOutput.setTimestamp(new Timestamp(timestamp.longValue()));
								((List) parserOutputs).set(i, parserOutput);
								if (!changed) {
									changed = true;
								}
							}
						}
					}

					if (changed) {
						buildMapClient.saveBuildMap(buildMap, null);
					}
				} catch (Exception e) {
					// A failure on one map stops the remaining maps from being updated.
					throw new TeamRepositoryException(e);
				}
			}
		}
	}

	/**
	 * Returns the path attribute of an IOutputBuildFile
	 * 
	 * @param file
	 * @return
	 */
	private String getFullPathNameForBuildFile(IOutputBuildFile file) {
		// This builds the cache key. For example, path LIB, file OBJ, non-sequential, type *PGM
		// gives "LIB(OBJ)(false).PGM". A null type or one of length 1 adds no suffix.
		StringBuilder buf = new StringBuilder(100);
		buf.append(file.getBuildPath());
		buf.append('(');
		buf.append(file.getBuildFile());
		buf.append(')');
		buf.append('(');
		buf.append(file.isSequential());
		buf.append(')');
		String type = file.getOutputType();
		if (type != null && type.length() > 1) {
			buf.append('.');
			buf.append(type, 1, type.length());
		}
		return buf.toString();
	}

	/**
	 * Returns the timestamp of the specified file or object
	 * 
	 * @param library
	 * @param name
	 * @param type
	 * @param resources
	 * @return
	 */
	private long getTimestamp(String library, String name, String type, Collection<IPromotableResource> resources) {

		// The first entry whose target library, name and type all match wins. -1 is returned when
		// none matches.
		for (IPromotableResource resource : resources) {
			if (resource.getTargetResource().equals(library)) {
				for (IPromotableFile file : resource.getFiles()) {
					if (file.getName().equals(name) && file.getType().equals(type)) {
						return file.getTimestamp();
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Publishes/updates the updated promotionInfo.xml file and just to make the
	 * link to the uploaded promotionInfo.xml file.
	 * 
	 * @throws BuildException
	 */
	private void publishUpdatedPromotionInfo(PromotionInfo promotionInfo) throws BuildException {
		// The value from the task attribute takes precedence over the project property. With
		// neither set, nothing is written or published.
		if (buildResultUUID == null) {
			buildResultUUID = getProject().getProperty("buildResultUUID");
		}
		if (buildResultUUID == null) {
			// no build result to publish to
			return;
		}

		try {
			String promotionInfoLabel = "promotionInfo.xml";

			// generate the whole xml content and write it into a local file
			String xmlContent = PromotionInfoUtil.getXmlString(promotionInfo);
			// The local manifest is overwritten with the updated timestamps before it is uploaded.
			Writer out = new OutputStreamWriter(new FileOutputStream(promotionInfoFile), "UTF-8");
			out.write(xmlContent);
			out.flush();
			out.close();

			log("uploading promotionInfo.xml", Project.MSG_DEBUG); //$NON-NLS-1$

			// 1 publish the updated promotionInfo.xml file
			PromotionContentPublisherTask jazzPublishTask = new PromotionContentPublisherTask(promotionInfoLabel);
			jazzPublishTask.setProject(getProject());
			jazzPublishTask.setFilePath(promotionInfoFile);
			jazzPublishTask.setLabel(Messages.PROMOTION_INFO_FILE_LABEL);
			jazzPublishTask.setRepositoryAddress(getRepositoryAddress());

			AuthenticationUtilities.setAuthenticationAttributes(jazzPublishTask, getRepositoryAddress(), getUserId(), getPasswordFile());
			jazzPublishTask.setBuildResultUUID(buildResultUUID);
			jazzPublishTask.execute();

			// 2 publish a link to the uploaded promotionInfo.xml file
			log("Publishing external link to promotionInfo.xml", Project.MSG_DEBUG); //$NON-NLS-1$
			// An empty or missing web app URL falls back to the repository address.
			String publicUriRoot = getProject().getProperty("server.webapp.url");
			if (publicUriRoot == null || publicUriRoot.length() == 0) {
				publicUriRoot = getProject().getProperty("repositoryAddress");
			}
			String url = PromotionInfoUtil.getPromotionInfoURIRoot(publicUriRoot) + "promotionInfo/_buildResultUUID=" + buildResultUUID;
			IBuildResultHandle buildResultHandle = (IBuildResultHandle) (Object) IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(buildResultUUID), null);

			LinkPublisher lp = new LinkPublisher(url, promotionInfoLabel);
			lp.setComponentName(com.ibm.team.enterprise.build.common.Messages.REPORTS_LABEL);
			IBuildResultContribution contribution = lp.publish(buildResultHandle, BuildStatus.OK, getTeamRepository());
			if (contribution == null) {
				// throw a build exception to interrupt the progress
				throw new BuildException("LinkPublisher failed (contribution == null)");
			}
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	/**
	 * Checks the timestamps for the input files and compares them with what RTC reports
	 * 
	 * @param promotionInfo
	 * @throws BuildException
	 */
	private void checkTimestamps(PromotionInfo promotionInfo) {

		// get collection of validated files
		for (IPromotableResource res : promotionInfo.getPromotableResources().values()) {
			// Objects missing from the source library, or a source library that does not exist,
			// are skipped rather than reported.
			String sourceRes = res.getSourceResource();
			List<IPromotableFile> files = res.getFiles();

			// find existing library
			if (!isLibraryExist(sourceRes)) {
				// if not, no verification needed
				continue;
			}

			// find some file to test
			if (files == null) {
				continue;
			}

			for (IPromotableFile file : files) {

				// find existing object
				if (!objectExists(file, sourceRes)) {
					// if not, no verification needed
					continue;
				}

				// the comparison is done to a resolution of one second
				String fullName = sourceRes + "/" + file.getName() + " OBJTYPE(" + file.getType() + ")";
				long timestamp = file.getTimestamp();
				// A manifest timestamp of 0 counts as missing and is an error for an object that
				// exists on the system.
				if (timestamp != 0L) {
					long ibmiTimestamp = getTimestampOnIBMi(sourceRes, file.getName(), file.getType());
					if (ibmiTimestamp == 0L) {
						throw new BuildException(NLS.bind(Messages.TIMESTAMP_NOT_FOUND_IN_THE_SYSTEM, fullName));
					}

					// Checking that the timestamp in the manifest and what is on the build system are equal to second resolution
					if (!((ibmiTimestamp / 1000) == timestamp / 1000)) {
						String errorMessage = NLS.bind(Messages.TIMESTAMPS_DO_NOT_MATCH, new String[] { fullName, Long.toString(timestamp), Long.toString(ibmiTimestamp) });

						// see if we have a duplicate output from compile
						String additionalDetails = getAdditionalErrorDetail(files, file, res);
						if (additionalDetails != null) {
							errorMessage = errorMessage + "   " + additionalDetails;
						}

						// If we have confirmed that there is double the output feeding into one object at build time, then we want to give good information 
						// to the customer.

						throw new BuildException(errorMessage);
					}
				} else {
					throw new BuildException(NLS.bind(Messages.TIMESTAMP_NOT_FOUND_IN_MANIFEST, fullName));
				}
			}
		}
	}

	/**
	 * Gets the timestamp of a file
	 * 
	 * @param library
	 * @param objectName
	 * @param objectType
	 * @return
	 */
	private long getTimestampOnIBMi(String library, String objectName, String objectType) {
		// The filter has the form LIB/OBJ OBJTYPE(*PGM).
		String filterString = library + "/" + objectName + " OBJTYPE(" + objectType + ")";
		List<IISeriesHostObjectBasic> objects = IAntTaskUtils.getObjectListForFilterString(filterString, getAS400());

		// Zero objects and several objects both give 0.
		if (objects.size() == 1) {
			return objects.get(0).getDateModified().getTime();
		} else {
			return 0L;   // indicate an error happened 
		}
	}

	/**
	 * Sets the promotion Info File Location
	 * 
	 * @param promotionInfoFile
	 */
	public void setPromotionInfoFile(File promotionInfoFile) {
		this.promotionInfoFile = promotionInfoFile;
	}

	/**
	 * Sets the buildResultUUID
	 * 
	 * @param buildResultUUID
	 */
	public void setBuildResultUUID(String buildResultUUID) {
		this.buildResultUUID = buildResultUUID;
	}

	/**
	 * Sets the skipTimestampCheck flag
	 * 
	 * @param skipTimestampCheck
	 */
	public void setSkipTimestampCheck(boolean skipTimestampCheck) {
		this.skipTimestampCheck = skipTimestampCheck;
	}

	/**
	 * Inner class PromotionContentPublisherTask
	 * 
	 */
	private class PromotionContentPublisherTask extends AbstractContentPublisherTask {

		private String fileName = null;

		/**
		 * The label given here is passed on as the file name of the published content.
		 */
		public PromotionContentPublisherTask(String fileName) {
			this.fileName = fileName;
		}

		@Override
		protected ContentPublisher getContentPublisher() {
			return new PromotionContentPublisher(IBuildResultContribution.ARTIFACT_EXTENDED_CONTRIBUTION_ID, getFile().getAbsolutePath(), getLabel(), getContentType(), getCharacterEncoding(), fileName);
		}
	}

	/**
	 * from all the resources that need promotion, determine, which of those
	 * are physical files, and of those that are physical files, determine
	 * whether those physical files contain data, based upon the number of records
	 * contained in the file
	 * 
	 * @param resources
	 * @param sourceLib
	 * @param destinationLib
	 * @return
	 * @throws Exception
	 */
	private List<IPromotableFile> physicalFilesNeedingMigration(List<IPromotableFile> resources, String sourceLib, String destinationLib) throws Exception {
		// Data presence is checked in the destination library, where the existing data lives. The
		// order of resources is kept.
		List<IPromotableFile> list = new ArrayList<IPromotableFile>();

		/*
		 * For every one of the incoming Resource
		 * if it is a physical file, then
		 *    add it to the list of resources if it is populated
		 */
		if (migratePFData) {
			for (IPromotableFile resource : resources) {
				if ("*FILE".equals(resource.getType())) {
					if (isPhysicalFilePopulated(resource, destinationLib)) {
						list.add(resource);
					}
				}
			}

			return list;
		} else {
			// If no data preservation, there is no need to try and work out 
			// which physical files need migration
			return list;
		}
	}

	/**
	 * Returns a mapping of old names to new names. Scans the build system for temporary objects 
	 * that match EEP* in the supplied library and assigns each supplied resource the next
	 * numbered name that is not already in use.
	 * 
	 * @param resources
	 * @param lib
	 * @return null if no free name is left
	 */
	HashMap<String, String> getTempNameMap(List<IPromotableFile> resources, String lib) {
		// Temporary names are EEP plus seven zero-padded digits, so count 42 gives EEP0000042.
		// That is ten characters, the longest name an object can have. Names already used by
		// existing EEP* files in the library are skipped.
		HashMap<String, String> map = new HashMap<String, String>(200);
		String PREFIX = "EEP";
		DecimalFormat df = new DecimalFormat("0000000");
		int count = 0;
		List<ISeriesHostObjectBasic> existingTempObjects = resolveFilteredObjects(lib, PREFIX + "*", "*FILE", "*");
		for (IPromotableFile resource : resources) {
			if (!existingTempObjects.isEmpty() || IAntTaskUtils.checkListForObjectName(existingTempObjects, PREFIX + df.format(count))) {
				// a temp object's name already exists - need to regenerate
				while (count <= 9999999 && IAntTaskUtils.checkListForObjectName(existingTempObjects, PREFIX + df.format(count))) {
					count++;
				}
				// Past 9999999 no seven-digit name is left, and null is returned.
				if (count > 9999999) {
					return null; // too many already exist
				}
			}

			// The counter moves past each assigned name, so names inside one map never repeat. The
			// map is keyed by object name, so two resources with the same name share one entry.
			map.put(resource.getName(), PREFIX + df.format(count++));
		}
		return map;
	}

	/**
	 * a subset of a list of PromotableObjects, those with type "*FILE" and
	 * whose subtype in the given library starts with the given subType
	 * 
	 * @param resources
	 * @param libraryName
	 * @return
	 * @throws IOException
	 * @throws AS400SecurityException
	 */
	private List<IPromotableFile> getSubsetOfFilesByType(List<IPromotableFile> resources, String libraryName, String type, String subType) throws IOException, AS400SecurityException {
		List<IPromotableFile> list = new ArrayList<IPromotableFile>();
		String ifsFileName;
		IFSFile ifsFile;
		for (IPromotableFile resource : resources) {
			if ("*FILE".equals(resource.getType())) {
				ifsFileName = getBaseIFSPath(libraryName) + libraryName + ".LIB" + "/" + resource.getName() + ".FILE";
				ifsFile = new IFSFile(getAS400(), ifsFileName);
				// The subtype is matched by prefix. The library checked is the one passed in,
				// which is the source library at the call site.
				if (ifsFile.exists() && ifsFile.getSubtype().startsWith(subType)) {
					list.add(resource);
				}
			}

		}
		return list;
	}

	/**
	 * Use various utilities to determine whether a given physical file contains data
	 * 
	 * @return
	 */
	private boolean isPhysicalFilePopulated(IPromotableFile object, String libraryName) throws Exception {

		try {
			String ifsFileName;

			ifsFileName = getBaseIFSPath(libraryName) + libraryName + ".LIB" + "/" + object.getName() + ".FILE";
			IFSFile ifsFile = new IFSFile(getAS400(), ifsFileName);
			if (!ifsFile.exists()) {
				return false;
			}
			// Both PF and PF38 count as physical files.
			if (!ifsFile.getSubtype().startsWith("PF")) {
				// ifsFile.getSubtype() will return something like "PF", "PF38" 
				// we only care about PF*
				return false;
			}
			// Listing a .FILE path returns its member names. A file with no members is treated as
			// empty.
			String[] ifsMemberNames = ifsFile.list();

			// Check validity of ifsMemberNames here
			if (ifsMemberNames == null || ifsMemberNames.length <= 0) {
				return false;
			}

			String longMemberName;
			MemberDescription mbrd;
			int numRecords;
			for (String ifsMemberName : ifsMemberNames) {
				longMemberName = ifsFileName + "/" + ifsMemberName;
				mbrd = new MemberDescription(getAS400(), longMemberName);
				// Ask member description object how many records 
				numRecords = (Integer) mbrd.getValue(13);
				// The first member holding records is enough to treat the whole file as populated.
				if (numRecords > 0) {
					return true;
				}
			}

			return false;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	private List<ISeriesHostObjectBasic> resolveFilteredObjects(String lib, String obj, String type, String attr) {
		// This builds a filter of the form LIB/EEP* OBJTYPE(*FILE:*).
		String filterString = lib + "/" + obj + " OBJTYPE(" + type + ":" + attr + ")";
		List<ISeriesHostObjectBasic> foundObjects = IAntTaskUtils.getObjectListForFilterString(filterString, getAS400());
		return foundObjects;
	}

	private String substituteUsrCmdVariables(String cmdTemplate, String sourceLib, String destinationLib, String tempName, String objName, String objType, String objAttr) {
		String returnString = new String();

		// The replacements run one after another, so text inserted for an earlier letter is
		// scanned again by the later ones. For example, "CPYF FROMFILE(&D/&W) TOFILE(&D/&N)" with
		// D=PROD, W=EEP0000001 and N=CUST gives "CPYF FROMFILE(PROD/EEP0000001)
		// TOFILE(PROD/CUST)".
		returnString = cmdTemplate.replace("&S", sourceLib);
		returnString = returnString.replace("&D", destinationLib);
		returnString = returnString.replace("&W", tempName);
		returnString = returnString.replace("&N", objName);
		returnString = returnString.replace("&T", objType);
		returnString = returnString.replace("&A", objAttr);

		return returnString;
	}

	/**
	 * check the incoming list of promotable files for other promotable files in a different stream that 
	 * have the same object name as supplied promotable file.
	 * 
	 * @param files existing list of files for a promotableResource
	 * @param aFile a promotableFile
	 * @param resource used just for the source resource
	 * @return could be null. Some additional details to append to an error message.
	 */
	private String getAdditionalErrorDetail(List<IPromotableFile> files, IPromotableFile aFile, IPromotableResource resource) {
		// Files match on name only, whatever their type. aFile itself is in the list, so two
		// matches mean one other file. Null is returned when no such duplicate exists.
		if (files.size() >= 2 && aFile != null && aFile.getName() != null && !aFile.getName().isEmpty()) {
			List<IPromotableFile> conflictFiles = new ArrayList<IPromotableFile>(3);
			for (IPromotableFile file : files) {
				if (aFile.getName().equals(file.getName())) {
					conflictFiles.add(file);
				}
			}
			if (conflictFiles.size() < 2) {
				return null;
			}
			// There is more than 1 promotable object file with this name
			// create a string for all the locations
			StringBuilder buffer = new StringBuilder();
			Iterator<IPromotableFile> iterator = conflictFiles.iterator();
			while (iterator.hasNext()) {
				// The SCM locations of all same-named files are joined with ", " for the error
				// message.
				buffer.append(iterator.next().getScmLocation());
				if (iterator.hasNext()) {
					buffer.append(", ");
				}
			}
			return NLS.bind(Messages.ERROR_PROMOTION_DUPLICATE_OUTPUT, new String[] { buffer.toString(), aFile.getName(), resource.getSourceResource() });
		} else {
			// No additional details
			return null;
		}
	}

}
