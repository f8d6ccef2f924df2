// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the dependency set service's base of platform calculators, which turn a logical dependency into the physical file a build uses.
package com.ibm.team.enterprise.dependencyset.service;

import com.ibm.team.enterprise.dependencyset.common.ILogicalDependency;
import com.ibm.team.enterprise.dependencyset.common.IPhysicalDependency;
import com.ibm.team.enterprise.services.common.utils.IConfigurationUtility;
import com.ibm.team.enterprise.services.common.utils.VersionableCacheUtility;
import com.ibm.team.enterprise.systemdefinition.common.ITranslator;
import com.ibm.team.enterprise.systemdefinition.service.SystemDefinitionService;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.repository.client.internal.Folder;
import com.ibm.team.repository.client.internal.ItemStore;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.service.RepositoryItemService;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IVersionable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The base of a platform's physical dependency calculator. The service resolves
 * a logical dependency of a source file with {@link #resolve}: the winner among
 * the files that match it, or else an unresolved dependency.
 */
public abstract class AbstractPhysicalDependencyCalculator implements IPhysicalDependencyCalculator {

	/** The project (folder) property naming its source library's resource definition */
	private static final String SOURCE_LIBRARY = "team.enterprise.source.library"; //$NON-NLS-1$

	/** The project (folder) property naming its object library's resource definition */
	private static final String OBJECT_LIBRARY = "team.enterprise.object.library"; //$NON-NLS-1$

	protected final Log logger = LogFactory.getLog(getClass());

	protected SystemDefinitionService fSystemDefinitionService;

	protected RepositoryItemService fRepositoryItemService;

	/** Component names by component UUID */
	protected Map<String, String> fComponentNameCache = new HashMap<String, String>();

	/** The build property holding the prefix of the build's libraries */
	protected String prefixBuildPropertyName = "team.enterprise.scm.resourcePrefix"; //$NON-NLS-1$

	/**
	 * Connects the calculator to the repository's services, as the service does when it creates one.
	 */
	public void init(ItemStore store) {
		fSystemDefinitionService = new SystemDefinitionService(store);
		fRepositoryItemService = new RepositoryItemService(store);
	}

	/**
	 * Resolves a logical dependency of a source file, as the service does.
	 * 
	 * @param sourceFile the file that has the dependency
	 * @param configuration the configuration the source file is read in
	 * @param matches the files (and folders) whose names match the dependency
	 * @return the physical dependency of the winner, or an unresolved dependency
	 *         when none wins (its libraries are those of the source file's project)
	 */
	public IPhysicalDependency resolve(IFileItem sourceFile, IConfigurationUtility configuration, ITranslator translator,
			ILogicalDependency dependency, List<DependencyMatch> matches, VersionableCacheUtility versionableCacheUtility,
			Map<String, String> buildProperties) throws TeamRepositoryException {
		String prefix = buildProperties.get(prefixBuildPropertyName);
		Winner winner = getWinner((IVersionable) sourceFile, translator, dependency, matches, prefix, versionableCacheUtility,
				buildProperties);
		if (winner != null) {
			return winner.getPhysicalDependency();
		}
		Map<String, String> project = ((IFolder) getProjectAndPath(versionableCacheUtility, configuration, sourceFile)[0])
				.getUserProperties();
		return createUnresolvedDependency(project.get(SOURCE_LIBRARY), project.get(OBJECT_LIBRARY), dependency, translator,
				prefix, buildProperties);
	}

	/**
	 * @return the match that wins, or null
	 */
	protected abstract Winner getWinner(IVersionable sourceFile, ITranslator translator, ILogicalDependency dep,
			List<DependencyMatch> matches, String prefix, VersionableCacheUtility versionableCacheUtility,
			Map<String, String> buildProperties) throws TeamRepositoryException;

	/**
	 * @return the dependency, for a logical dependency no file matches
	 */
	public abstract IPhysicalDependency createUnresolvedDependency(String sourceLibUUIDInIProject, String objectLibUUIDInIProject,
			ILogicalDependency logicalDependency, ITranslator translator, String prefix, Map<String, String> buildProperties)
			throws IllegalArgumentException, TeamRepositoryException;

	/**
	 * @return the file's project (the folder below its component's root folder)
	 *         and the file's path from the root folder, e.g. /HELLO/QRPGLESRC/PROTOS.RPGLE
	 */
	protected Object[] getProjectAndPath(VersionableCacheUtility versionableCacheUtility, IConfigurationUtility configuration,
			IFileItem file) throws TeamRepositoryException {
		String path = "/" + file.getName(); //$NON-NLS-1$
		Folder folder = (Folder) versionableCacheUtility.fetchVersionable(configuration, file.getParent());
		while (folder.getParent() != null) {
			path = "/" + folder.getName() + path; //$NON-NLS-1$
			Folder parent = (Folder) versionableCacheUtility.fetchVersionable(configuration, folder.getParent());
			if (parent.getParent() == null) {
				break;
			}
			folder = parent;
		}
		return new Object[] { folder, path };
	}
}
