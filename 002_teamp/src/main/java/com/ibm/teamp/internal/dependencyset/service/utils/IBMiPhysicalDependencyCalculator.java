/*
 * Turns IBM i logical dependencies into physical dependency records for dependency-set builds.
 * getWinner scans candidate file matches and picks one, using a search path resolved from the
 * translator and build properties, or the project folder's source and object library user
 * properties. getPhysicalDependency builds the record for a single file from its parent folder,
 * its project's source library resource definition and its component name.
 * createUnresolvedDependency builds a colon-separated list of candidate library paths when nothing
 * matched. Four instance maps cache search paths, resource definitions, source library ids and
 * revisions by UUID, so lookups are shared across calls on one calculator instance.
 */
package com.ibm.teamp.internal.dependencyset.service.utils;

import com.ibm.team.enterprise.dependencyset.common.DependencySetException;
import com.ibm.team.enterprise.dependencyset.common.ILogicalDependency;
import com.ibm.team.enterprise.dependencyset.common.IPhysicalDependency;
import com.ibm.team.enterprise.dependencyset.common.impl.PhysicalDependency;
import com.ibm.team.enterprise.dependencyset.service.AbstractPhysicalDependencyCalculator;
import com.ibm.team.enterprise.dependencyset.service.DependencyMatch;
import com.ibm.team.enterprise.dependencyset.service.IPhysicalDependencyCalculator;
import com.ibm.team.enterprise.ibmi.systemdefinition.common.ibmi.IIBMiTranslator;
import com.ibm.team.enterprise.ibmi.systemdefinition.common.util.ibmi.IBMiSearchPathUtilities;
import com.ibm.team.enterprise.services.common.utils.IConfigurationUtility;
import com.ibm.team.enterprise.services.common.utils.VersionableCacheUtility;
import com.ibm.team.enterprise.systemdefinition.common.IResourceDefinition;
import com.ibm.team.enterprise.systemdefinition.common.ISearchPath;
import com.ibm.team.enterprise.systemdefinition.common.ITranslator;
import com.ibm.team.enterprise.systemdefinition.common.util.SearchPathUtils;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.util.NLS;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionable;
import com.ibm.teamp.dependencyset.service.nls.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A utility class that will help you acquiring the latest
 * {@link IPhysicalDependency} from a single {@link ILogicalDependency}.
 */
public class IBMiPhysicalDependencyCalculator extends AbstractPhysicalDependencyCalculator {

	/**
	 * Search paths keyed by search path UUID; only non-null lookups are stored, so a missing
	 * search path is fetched again on every call.
	 */
	private  Map<UUID, ISearchPath> fCachedSearchPaths = new HashMap<UUID, ISearchPath>();

	/**
	 * Resource definitions keyed by UUID, filled by both getPhysicalDependency and
	 * createUnresolvedDependency; null results are not cached.
	 */
	private  Map<UUID, IResourceDefinition> fCachedResourceDefinitions = new HashMap<UUID, IResourceDefinition>();

	/**
	 * Keyed by the project folder's item id; holds that folder's "team.enterprise.source.library"
	 * property once it is found non-empty.
	 */
	private  Map<UUID, String> fCachedProjectResourcePropertySourceLibrary = new HashMap<UUID, String>();

	/**
	 * Keyed by the source library resource definition UUID, not by project; holds the revision
	 * string from the system definition service.
	 */
	private  Map<UUID, String> fCachedProjectResourceDefinitionRevision = new HashMap<UUID, String>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.team.enterprise.dependencyset.service.AbstractPhysicalDependencyCalculator#getWinner
	 */
	@Override
	protected IPhysicalDependencyCalculator.Winner getWinner(IVersionable sourceFile, ITranslator translator, ILogicalDependency dep,
			List<DependencyMatch> matches,String prefix,VersionableCacheUtility versionableCacheUtility,Map<String, String> buildProperties)
			throws TeamRepositoryException {

		// Stays null if no match satisfies either rule below, and null is returned.
		IPhysicalDependencyCalculator.Winner winner = null;

		// The translator must be an IIBMiTranslator, or the cast throws ClassCastException.
		IIBMiTranslator iTranslator = (IIBMiTranslator) translator;

		ISearchPath searchPath = null;

		// only a non-null, well-formed search path UUID is used to look up the search path
		String searchPathUUID = getSearchPathUUID(iTranslator, buildProperties);
		if(searchPathUUID != null && isValidUuid(searchPathUUID))
		{
			UUID uuid = UUID.valueOf(searchPathUUID);

			searchPath = fCachedSearchPaths.get(uuid);

			if (searchPath == null) {

				searchPath = fSystemDefinitionService.getSearchPath(uuid);

				if (searchPath != null) {

					fCachedSearchPaths.put(uuid, searchPath);

				}

			}
		}

		String objectLibUUIDInSearchPath = SearchPathUtils.getObjectLibraryUUID(searchPath);

		String sourceLibUUIDInSearchPath = SearchPathUtils.getSourceLibraryUUID(searchPath);

		// With no search path the UUID list is empty, so only the project-library rule can pick a
		// winner.
		List<String> searchPathUUIDs = (searchPath == null) ? new ArrayList<String>() : searchPath.getPath();

		// Matches are checked in list order; a later match can replace an earlier winner only
		// through the search path order rule.
		for (int j = 0; j < matches.size(); j++) {

			IFileItem fileItem = null;

			// Non-file versionables such as folders are skipped entirely.
			if (matches.get(j).getVersionable() instanceof IFileItemHandle) {

				fileItem = (IFileItem) matches.get(j).getVersionable();

				IPhysicalDependency physDep = getPhysicalDependency(fileItem.getName(), fileItem, dep.getType(), matches
						.get(j).getConfigurationUtility(),versionableCacheUtility, prefix);
				if (physDep != null) {

					String resourceDefUUID = physDep.getResourceDefinitionID();

					// The project-library rule runs only when the search path does not name both
					// libraries; each missing one is read from the project folder's user
					// properties.
					if (objectLibUUIDInSearchPath == null || sourceLibUUIDInSearchPath == null) {

						// Is the resource definition of the source library or the object library?

						IFolderHandle folderHandle = fileItem.getParent();

						IFolder folder = (IFolder) versionableCacheUtility.fetchVersionable(matches.get(j).getConfigurationUtility(), folderHandle);

						Object[] projectAndPath = getProjectAndPath(versionableCacheUtility,matches.get(j).getConfigurationUtility(), fileItem);
						
						IFolder project = (IFolder) projectAndPath[0];
						
						String s = (String) projectAndPath[1];

						String sourceLibUUID = ((sourceLibUUIDInSearchPath != null) ? sourceLibUUIDInSearchPath :
								(String)project.getUserProperties().get("team.enterprise.source.library"));
						
						String objectLibUUID = ((objectLibUUIDInSearchPath != null) ? objectLibUUIDInSearchPath :
							(String)project.getUserProperties().get("team.enterprise.object.library"));
					
						// A match wins if its resource definition is the source library or the
						// object library, but sourceLibUUID must be non-null even for an object
						// library match. For example, with source S, object O and a match in O,
						// the match wins.
						if (sourceLibUUID != null && (sourceLibUUID.equals(resourceDefUUID) || (objectLibUUID != null && objectLibUUID.equals(resourceDefUUID)))) {

							winner = new IPhysicalDependencyCalculator.Winner(fileItem, physDep, resourceDefUUID);

							// Leaves the match loop at once, so this winner is final and no search
							// path comparison follows.
							break;

						}

					}

					// Resource definition referenced in the search path

					if (searchPathUUIDs != null && searchPathUUIDs.contains(resourceDefUUID)) {

						// When a winner exists, the search path is walked from its start and
						// whichever UUID appears first keeps the win. For path [A, B] with a
						// winner in B, a new match in A replaces it at k=0; with the winner in A,
						// the walk breaks at k=0 and the winner is kept. A second match in the
						// same resource definition also breaks first, so the earlier match stays.
						if (winner != null) {

							for (int k = 0; k < searchPathUUIDs.size(); k++) {

								if (searchPathUUIDs.get(k).equals(winner.getResourceDefUUID()))

								{
									break;
								}

								if (searchPathUUIDs.get(k).equals(resourceDefUUID)) {

									winner = new IPhysicalDependencyCalculator.Winner(fileItem, physDep, resourceDefUUID);

									break;
								}

							}

						} else {

							// The first match found in any search path entry becomes the
							// provisional winner.
							winner = new IPhysicalDependencyCalculator.Winner(fileItem, physDep, resourceDefUUID);

						}

					}

				}

			}

		}

		return winner;
	}

	/**
	 * 
	 * @param buildFile
	 *            A buildFile from which we should set inputs
	 * @param file
	 *            The SCM file
	 * @param type
	 *            The type to use for the physical dep.
	 * @param configurationUtility
	 *            - the configutility for this file item
	 * @param versionableCacheUtility
	 *            a cache of versionables
	 * @param prefix
	 *            the prefix the used by the logical dependency to qualify the dependency.
	 * @return an IPhysicalDependency that matches this file
	 * @throws TeamRepositoryException
	 */
	public IPhysicalDependency getPhysicalDependency(String buildFile, IFileItem file, String type,
			IConfigurationUtility configurationUtility, VersionableCacheUtility versionableCacheUtility, String prefix)
			throws TeamRepositoryException {

		IFolderHandle folderHandle = file.getParent();

		// The parent folder's name becomes the directory part of both build paths.
		IFolder folder = (IFolder) versionableCacheUtility.fetchVersionable(configurationUtility, folderHandle);

		Object[] projectAndPath = getProjectAndPath(versionableCacheUtility,configurationUtility, file);
		
		IFolder project = (IFolder) projectAndPath[0];
		
		String path = (String)projectAndPath[1];
		
		file.getUserProperties();

		// strip the extension from the build file name
		if (buildFile.lastIndexOf('.') > 0) {
			// Drops the extension, so "PGM1.RPGLE" becomes "PGM1". The cut position comes from the
			// file's own name, which agrees with buildFile because getWinner passes
			// fileItem.getName(). A name whose only dot is at index 0 is left whole.
			buildFile = buildFile.substring(0, file.getName().lastIndexOf('.'));
		}

		
		// The project's source library id is cached per project, so the user property is read once
		// per project folder.
		String resourceDefinitionId = fCachedProjectResourcePropertySourceLibrary.get(project.getItemId());

		if (resourceDefinitionId == null) {

			resourceDefinitionId = (String) project.getUserProperties().get("team.enterprise.source.library"); //$NON-NLS-1$

			if (resourceDefinitionId == null || resourceDefinitionId.length() <= 0) {

				// A project folder without a non-empty source library property stops the
				// calculation, and the project name is bound into the message.
				throw new TeamRepositoryException(NLS.bind(Messages.getString("DependencySetService_SourceLibraryNotSet"), //$NON-NLS-1$
						project.getName()));

			}

			fCachedProjectResourcePropertySourceLibrary.put(project.getItemId(), resourceDefinitionId);

		}

		UUID uuid = UUID.valueOf(resourceDefinitionId);

		String resourceDefinitionStateId = fCachedProjectResourceDefinitionRevision.get(uuid);

		if (resourceDefinitionStateId == null) {

			// Only a non-null revision is cached; a null revision is looked up again next time and
			// is stored as-is in the dependency.
			resourceDefinitionStateId = fSystemDefinitionService.getResourceDefinitionRevision(uuid);
			if (resourceDefinitionStateId != null) {

				fCachedProjectResourceDefinitionRevision.put(uuid, resourceDefinitionStateId);

			}

		}

		IResourceDefinition srcLibDef = fCachedResourceDefinitions.get(uuid);

		if (srcLibDef == null) {

			srcLibDef = fSystemDefinitionService.getResourceDefinition(uuid);
			if (srcLibDef != null) {

				fCachedResourceDefinitions.put(uuid, srcLibDef);

			}

		}

		// If the source library definition is not found, srcLib stays empty and the path becomes
		// "/" plus the folder name, with no prefix.
		String srcLib = "";
		boolean addPrefix = false;

		if (srcLibDef != null) {

			srcLib = srcLibDef.getResourceName();

			// check if we should add a prefix to the build path (usage type 0)
			if (srcLibDef.getUsageType() == 0 && prefix != null) {
				addPrefix = true;
			}

		}

		// For example, prefix " BLD ", library "MYLIB" and folder "QRPGLESRC" give
		// "BLDMYLIB/QRPGLESRC". The promotion path uses "${" plus the inherited prefix property
		// name plus "}" in place of the literal prefix.
		String buildPath = (addPrefix ? prefix.trim() : "") + srcLib + "/" + folder.getName(); //$NON-NLS-1$//$NON-NLS-2$
		String promotionBuildPath = (addPrefix ? "${" + prefixBuildPropertyName + "}" : "") + srcLib + "/" + //$NON-NLS-1$//$NON-NLS-2$
				folder.getName();
		String inputType = file.getName();
		
		// The input type is the text after the last dot, for example "rpgle" from "PGM1.rpgle". A
		// name with no dot, or whose only dot is first, gets the wildcard "*".
		if (inputType.lastIndexOf('.') > 0) {
			
			inputType = inputType.substring(file.getName().lastIndexOf('.') + 1);
		
		} else {
			
			inputType = "*"; //$NON-NLS-1$
		
		}

		String componentName = null;
		IComponentHandle componentHandler = configurationUtility.getComponentHandle();
		String componentUUID = componentHandler.getItemId().getUuidValue();
		// Component names live in an inherited cache keyed by component UUID. A miss fetches only
		// the name property of the component.
		if (fComponentNameCache.containsKey(componentUUID))
			componentName = fComponentNameCache.get(componentUUID);
		else {
			IComponent comp = (IComponent) fRepositoryItemService.fetchItem(componentHandler,
					new String[] { IComponent.NAME_PROPERTY });
			componentName = comp.getName();
			fComponentNameCache.put(componentUUID, componentName);
		}

		IPhysicalDependency physDep = new PhysicalDependency(buildFile,
																buildPath,
																promotionBuildPath,
																inputType,
																type,
																file.getItemId().getUuidValue(),
																file.getStateId().getUuidValue(),
																project.getName(),
																componentName,
																componentUUID,
																path,
																file.getFileTimestamp().getTime(),
																resourceDefinitionId,
																resourceDefinitionStateId,
																file.getUserProperties());

		return physDep;

	}

	/**
	 * Used to find out if unresolved dependencies exist.
	 * 
	 * @param sourceLibUUIDInIProject
	 *            - the UUID of the project's source library ResourceDefinition
	 * @param objectLibUUIDInIProject
	 *            - the UUID of the project's object library ResourceDefinition
	 *            
	 * @param logicalDependency
	 *            - a {@link ILogicalDependency} that has no resolution in the local workspace
	 * @param translator
	 *            - the translator for this logical dependency
	 * @param prefix
	 *            - any prefix that might be added to the build workspace
	 * 
	 * @return a {@link IPhysicalDependency} definition that contains all the necessary fields for the unresolved
	 *         dependency to be registered with the PBS
	 *         
	 * @throws IllegalArgumentException
	 * @throws TeamRepositoryException
	 */
	@Override
	public IPhysicalDependency createUnresolvedDependency(String sourceLibUUIDInIProject, String objectLibUUIDInIProject,
			ILogicalDependency logicalDependency,
			ITranslator translator,
			String prefix,
			Map<String, String> buildProperties) throws IllegalArgumentException, TeamRepositoryException {

		// Only the build file, type and build path are filled in; the other fields keep their
		// defaults.
		IPhysicalDependency physDep = new PhysicalDependency();

		physDep.setBuildFile(logicalDependency.getName());
		physDep.setType(logicalDependency.getType());

		// the possible resources where this dependency can be resolved
		StringBuffer possibleResourceNames = new StringBuffer();

		String dependencyPath = logicalDependency.getPath();

		IIBMiTranslator iTranslator = (IIBMiTranslator) translator;

		String searchPathUUID = getSearchPathUUID(iTranslator, buildProperties);
			
		// Without a usable search path, the object library comes first and then the source
		// library. A null UUID adds nothing, because getPossibleResourceNames skips it.
		if (isTranslatorSearchPathNotUseable(iTranslator, buildProperties)) {

			// no usable search path: use the project's object and source libraries

			getPossibleResourceNames(possibleResourceNames, objectLibUUIDInIProject, dependencyPath, prefix);
			getPossibleResourceNames(possibleResourceNames, sourceLibUUIDInIProject, dependencyPath, prefix);

		} else {

			// The UUID parses here because the usability check above already validated it.
			UUID spuuid = UUID.valueOf(searchPathUUID);

			ISearchPath searchPath = fCachedSearchPaths.get(spuuid);

			if (searchPath == null) {

				searchPath = fSystemDefinitionService.getSearchPath(spuuid);

				if (searchPath != null) {

					fCachedSearchPaths.put(spuuid, searchPath);

				}

			}
			
			// Each library missing from the search path falls back to the project's own library
			// UUID.
			String sourceLibUUID = SearchPathUtils.getSourceLibraryUUID(searchPath);
			
			if(sourceLibUUID == null) {
				sourceLibUUID = sourceLibUUIDInIProject;
			}
			
			String objectLibUUID = SearchPathUtils.getObjectLibraryUUID(searchPath);
			
			if(objectLibUUID == null) {
				objectLibUUID = objectLibUUIDInIProject;
			}

			List<String> uuids = SearchPathUtils.getReferencedLibrariesUUIDs(searchPath);

			if (sourceLibUUID != null) {
				// Both inserts go to index 0, so the object library ends up first, then the source
				// library, then the referenced libraries. For example, refs [R1, R2] become [OBJ,
				// SRC, R1, R2].
				uuids.add(0, sourceLibUUID);
			}
			if (objectLibUUID != null) {
				uuids.add(0, objectLibUUID);
			}

			for (String uuid : uuids) {

				UUID rduuid = UUID.valueOf(uuid);

				// Every UUID in the list must resolve to a resource definition. The first one that
				// does not throws DependencySetException naming the dependency and its type, and
				// no build path is set.
				IResourceDefinition rd = fCachedResourceDefinitions.get(rduuid);

				if (rd == null) {

					rd = fSystemDefinitionService.getResourceDefinition(UUID.valueOf(uuid));

					if (rd != null) {

						fCachedResourceDefinitions.put(rduuid, rd);

					}

				}

				if (rd != null) {

					// The name is looked up again in getResourceName through the service directly,
					// not through fCachedResourceDefinitions.
					getPossibleResourceNames(possibleResourceNames, uuid, dependencyPath, prefix);

				} else {

					throw new DependencySetException(NLS.bind(Messages.getString("DependencySetService_UNRESOLVED_DEPENDENCY_ERROR_INVALID_RESOURCE"), //$NON-NLS-1$
							logicalDependency.getName(), logicalDependency.getType()));

				}

			}

		}

		// The result is a colon-separated list in search order, for example
		// "BLDOBJ/QRPGLESRC:BLDSRC/QRPGLESRC".
		physDep.setBuildPath(possibleResourceNames.toString());

		return physDep;

	}


	/**
	 * Helper method to decide if a uuid value is valid and not empty string
     */
	private boolean isValidUuid(String uuidValue)
	{
		// Returns false for null and for any exception thrown while parsing, so callers never see
		// a parse failure.
		try 
		{   if(uuidValue == null) return false;
		 	UUID.valueOf(uuidValue);
		 	return true;
	    }
		catch(Exception e)
		{
			return false;
		}
	
     }
	
	/**
	 * Returns true exactly when the resolved search path UUID is null or does not parse. It
	 * resolves the UUID itself, so the effective search path is computed again.
	 */
	private boolean isTranslatorSearchPathNotUseable(IIBMiTranslator translator, Map<String, String> buildProperties)
			throws TeamRepositoryException {

		String searchPathUUID = getSearchPathUUID(translator, buildProperties);
		
		// a null or malformed search path UUID is not usable
		if (searchPathUUID != null && isValidUuid(searchPathUUID)) {

			return false;
		}

		return true;

	}

	/**
	 * Appends one candidate entry to the shared buffer and leaves the buffer unchanged for a null
	 * UUID.
	 */
	private void getPossibleResourceNames(StringBuffer possibleResourceNames, String resourceUUID,
			String dependencyPath, String prefix) throws TeamRepositoryException {

		if (resourceUUID != null) {

			StringBuffer name = new StringBuffer(getResourceName(resourceUUID, prefix));

			if (dependencyPath != null) {

				// Keeps everything after the first slash of the dependency path, so
				// "LIB/QRPGLESRC/MBR" appends "/QRPGLESRC/MBR". A path with no slash adds nothing
				// after the library name.
				if (dependencyPath.indexOf('/') > -1) {

					name.append("/" + dependencyPath.substring(dependencyPath.indexOf('/') + 1)); //$NON-NLS-1$

				}

			}

			// A colon goes only between entries, never before the first.
			if (possibleResourceNames.length() > 0) {

				possibleResourceNames.append(":"); //$NON-NLS-1$

			}

			possibleResourceNames.append(name.toString());

		}

	}

	/**
	 * Returns null when the definition is not found. The trimmed prefix is prepended only for
	 * usage type 0 definitions.
	 */
	private String getResourceName(String resourceUUID, String prefix) throws TeamRepositoryException {

		String name = null;

		IResourceDefinition def = fSystemDefinitionService.getResourceDefinition(UUID.valueOf(resourceUUID));

		if (def != null) {

			if ((def.getUsageType() == 0) && prefix != null) {

				name = prefix.trim() + def.getResourceName();

			} else {

				name = def.getResourceName();

			}

		}

		return name;

	}

	
	/**
	 * For IBMi we perform the search path calculation in 2 steps
	 * */
	
 	private String getSearchPathUUID(ITranslator translator,Map<String ,String> buildProperties) throws TeamRepositoryException
	{
		// Stays null when no effective search path is computed; buildProperties must be non-null
		// because it is read unconditionally.
		String uuidSP = null;
    
		// The effective search path comes from the translator together with the
		// "com.ibm.team.enterprise.ibmi.build.searchPath" build property.
		String effectivePath = IBMiSearchPathUtilities.calculateEffectiveSearchPath((IIBMiTranslator)translator,buildProperties.get("com.ibm.team.enterprise.ibmi.build.searchPath")); //$NON-NLS-1$
		
		if(effectivePath != null)
		{
			StringBuffer missingProperty = new StringBuffer();
			
			// Resolves the search path string to a UUID using the build properties. The utility
			// fills missingProperty with the name of any property it could not find.
			uuidSP = IBMiSearchPathUtilities.getUuidFromSPString(effectivePath,buildProperties,missingProperty);
			
			if(uuidSP == null || uuidSP.isEmpty())
			{	
				// Warns only when no UUID came back and a property was missing.
				// createUnresolvedDependency resolves the UUID twice, so the warning can appear
				// twice per call.
				if(missingProperty.length() > 0)
					logger.warn(" Property \"" +missingProperty.toString()+ "\" was not found - defaulting to empty list of referenced libraries"); //$NON-NLS-1$
			}
			
		}
			
		return uuidSP;
		
	}

}
