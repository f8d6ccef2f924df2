package com.ibm.teamp.examples;

import com.ibm.team.enterprise.dependencyset.common.ILogicalDependency;
import com.ibm.team.enterprise.dependencyset.service.DependencyMatch;
import com.ibm.team.enterprise.ibmi.systemdefinition.common.ibmi.IIBMiTranslator;
import com.ibm.team.enterprise.services.common.utils.IConfigurationUtility;
import com.ibm.team.enterprise.services.common.utils.VersionableCacheUtility;
import com.ibm.team.repository.client.internal.Component;
import com.ibm.team.repository.client.internal.FileItem;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.team.repository.client.internal.ItemStore;
import com.ibm.team.repository.client.internal.ItemType;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.client.internal.StoredItem;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.teamp.internal.dependencyset.service.utils.IBMiPhysicalDependencyCalculator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Jazz server's dependency set service for IBM i: puts two components
 * with their projects, source files, libraries (resource definitions) and
 * search paths in a repository folder, then has IBMiPhysicalDependencyCalculator
 * resolve dependencies of HELLO.RPGLE and prints each result or failure.
 *
 * Usage: DependencySetExample [repository folder]; the folder is emptied first
 * when it holds an earlier sample only, and refused when it holds anything else.
 */
public class DependencySetExample {

	/**
	 * Set in main before any helper runs; every helper reads it.
	 */
	private static ItemStore store;
	/**
	 * The component of each file, keyed by the file's item ID, so resolve can pair each match with
	 * its configuration.
	 */
	private static final Map<UUID, IConfigurationUtility> configurations = new HashMap<UUID, IConfigurationUtility>();

	/** The item types the sample is written as: a folder holding anything else is not deleted. */
	private static final String[] WRITTEN = { "Component", "FileItem", "Folder", "ResourceDefinition", "SearchPath" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	public static void main(String[] args) throws Exception {
		File folder = new File(args.length > 0 ? args[0] : "examples/target/dependency-set"); //$NON-NLS-1$
		// null when the path is missing, is not a directory or cannot be listed.
		String[] entries = folder.list();
		// Refused when the path exists but cannot be listed, as a plain file, or when any entry is
		// not in WRITTEN; an empty folder passes, since any list contains all of an empty one.
		if (entries == null ? folder.exists() : !Arrays.asList(WRITTEN).containsAll(Arrays.asList(entries))) {
			System.err.println(folder + " holds files that are not this example's sample: give a new or empty folder."); //$NON-NLS-1$
			System.exit(1);
		}
		if (folder.exists()) {
			// Reverse path order puts every entry before its parent, so folders are already empty
			// when deleted.
			Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		// The delete above also removed the folder itself.
		folder.mkdirs();
		FileTeamRepository repository = new FileTeamRepository(folder.getPath());
		repository.login();
		store = repository.store();

		// the build's object and source libraries (usage type 0: the build's prefix goes before them) and a shared library
		String appObj = save(ItemTypes.RESOURCE_DEFINITION, "name", "APPOBJ", "usageType", "0", "revision", "1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		String appSrc = save(ItemTypes.RESOURCE_DEFINITION, "name", "APPSRC", "usageType", "0", "revision", "4"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		String common = save(ItemTypes.RESOURCE_DEFINITION, "name", "COMMON", "usageType", "1", "revision", "2"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// components, projects (folders naming their libraries) and source files
		IConfigurationUtility app = component("App"); //$NON-NLS-1$
		IConfigurationUtility shared = component("Shared"); //$NON-NLS-1$
		// project takes the source library first, then the object library: HelloApp has APPSRC and
		// APPOBJ.
		String appSource = folder("QRPGLESRC", project(app, "HelloApp", appSrc, appObj)); //$NON-NLS-1$ //$NON-NLS-2$
		// Common has a source library but no object library.
		String commonSource = folder("QRPGLESRC", project(shared, "Common", common, null)); //$NON-NLS-1$ //$NON-NLS-2$
		FileItem hello = file("HELLO.RPGLE", appSource, app); //$NON-NLS-1$
		// PROTOS.RPGLE exists in both components, so /COPY PROTOS gets two matching files and the
		// search path has to choose.
		file("PROTOS.RPGLE", appSource, app); //$NON-NLS-1$
		file("PROTOS.RPGLE", commonSource, shared); //$NON-NLS-1$
		file("DATES.RPGLE", commonSource, shared); //$NON-NLS-1$
		// CUSTIO's project names neither library.
		file("CUSTIO.RPGLE", folder("QRPGLESRC", project(shared, "NoLib", null, null)), shared); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		Map<String, String> buildProperties = new HashMap<String, String>();
		buildProperties.put("team.enterprise.scm.resourcePrefix", "DEV"); //$NON-NLS-1$ //$NON-NLS-2$
		// A search path is an item of its own; the property holds its UUID, and its path lists
		// library UUIDs comma separated, in search order: APPOBJ, APPSRC, COMMON.
		buildProperties.put("com.ibm.team.enterprise.ibmi.build.searchPath", //$NON-NLS-1$
				save(ItemTypes.SEARCH_PATH, "path", appObj + "," + appSrc + "," + common, "objectLibrary", appObj, "sourceLibrary", appSrc)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		buildProperties.put("ibmi.searchPath.commonFirst", //$NON-NLS-1$
				save(ItemTypes.SEARCH_PATH, "path", common + "," + appSrc, "sourceLibrary", appSrc)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The second UUID names no stored item.
		buildProperties.put("ibmi.searchPath.broken", //$NON-NLS-1$
				save(ItemTypes.SEARCH_PATH, "path", appSrc + "," + UUID.generate(), "sourceLibrary", appSrc)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		IBMiPhysicalDependencyCalculator calculator = new IBMiPhysicalDependencyCalculator();
		calculator.init(store);
		// Only printed; the calculator gets its search path from the build properties or the
		// translator.
		String build = "the build's: APPOBJ (object library), APPSRC (source library), COMMON"; //$NON-NLS-1$
		resolve(calculator, hello, app, null, build, "PROTOS", buildProperties); //$NON-NLS-1$
		resolve(calculator, hello, app, null, build, "DATES", buildProperties); //$NON-NLS-1$
		resolve(calculator, hello, app, null, build, "MISSING", buildProperties); //$NON-NLS-1$
		resolve(calculator, hello, app, "${ibmi.searchPath.commonFirst}", "the translator's: COMMON, APPSRC (source library)", //$NON-NLS-1$ //$NON-NLS-2$
				"PROTOS", buildProperties); //$NON-NLS-1$
		// ibmi.searchPath.unset is never put into buildProperties.
		resolve(calculator, hello, app, "${ibmi.searchPath.unset}", "the translator's, from a build property that is not set", //$NON-NLS-1$ //$NON-NLS-2$
				"MISSING", buildProperties); //$NON-NLS-1$
		resolve(calculator, hello, app, null, build, "CUSTIO", buildProperties); //$NON-NLS-1$
		resolve(calculator, hello, app, "${ibmi.searchPath.broken}", "the translator's: APPSRC, a library without resource definition", //$NON-NLS-1$ //$NON-NLS-2$
				"MISSING", buildProperties); //$NON-NLS-1$
	}

	/**
	 * Does the service's part for one /COPY of the source file: finds the files
	 * named like the dependency, hands them to the calculator with a translator
	 * (whose own search path, if any, is given) and prints the result.
	 */
	private static void resolve(IBMiPhysicalDependencyCalculator calculator, FileItem sourceFile, IConfigurationUtility configuration,
			String translatorSearchPath, String searchPath, String name, Map<String, String> buildProperties)
			throws TeamRepositoryException {
		// Every dependency is a /COPY from *LIBL/QRPGLESRC; only the name varies.
		ILogicalDependency dependency = new ILogicalDependency() {
			public String getName() {
				return name;
			}

			public String getType() {
				return "COPY"; //$NON-NLS-1$
			}

			public String getPath() {
				return "*LIBL/QRPGLESRC"; //$NON-NLS-1$
			}
		};
		List<DependencyMatch> matches = new ArrayList<DependencyMatch>();
		// Candidates are all files, in any component, whose name before the first dot equals the
		// dependency exactly, case included: PROTOS.RPGLE gives PROTOS.
		for (StoredItem item : store.all(ItemTypes.FILE_ITEM)) {
			FileItem file = (FileItem) item;
			if (file.getName().replaceFirst("\\..*", "").equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
				matches.add(new DependencyMatch(file, configurations.get(file.getItemId())));
			}
		}
		// translatorSearchPath may be null: the translator then has no search path of its own.
		IIBMiTranslator translator = () -> translatorSearchPath;
		System.out.println("== /COPY " + name + ": " + matches.size() + " matching files; search path " + searchPath); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		try {
			// (?m)^ matches at every line start, so each line of the result is indented by two
			// spaces.
			System.out.print(calculator.resolve(sourceFile, configuration, translator, dependency, matches,
					new VersionableCacheUtility(store), buildProperties).toString().replaceAll("(?m)^", "  ")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (TeamRepositoryException e) {
			System.out.println("  " + e.getClass().getSimpleName() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static IConfigurationUtility component(String name) throws TeamRepositoryException {
		Component component = (Component) store.fetch(UUID.valueOf(save(ItemTypes.COMPONENT, "name", name, //$NON-NLS-1$
				"rootFolder", save(ItemTypes.FOLDER, "name", name)))); //$NON-NLS-1$ //$NON-NLS-2$
		// The configuration only hands out the component item as its handle.
		return () -> component;
	}

	private static String project(IConfigurationUtility component, String name, String sourceLibrary, String objectLibrary)
			throws TeamRepositoryException {
		// The project folder hangs off the component's root folder; either library may be null.
		return save(ItemTypes.FOLDER, "name", name, "parent", ((Component) component.getComponentHandle()).get("rootFolder"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"property.team.enterprise.source.library", sourceLibrary, "property.team.enterprise.object.library", objectLibrary); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String folder(String name, String parent) throws TeamRepositoryException {
		return save(ItemTypes.FOLDER, "name", name, "parent", parent); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static FileItem file(String name, String parent, IConfigurationUtility component) throws TeamRepositoryException {
		// Each file gets a new random state and the current time, and is always tagged RPGLE.
		FileItem file = (FileItem) store.fetch(UUID.valueOf(save(ItemTypes.FILE_ITEM, "name", name, "parent", parent, "state", UUID.generate(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"timestamp", System.currentTimeMillis(), "property.team.enterprise.language", "RPGLE"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Recorded so resolve can find the file's component.
		configurations.put(file.getItemId(), component);
		return file;
	}

	/**
	 * @return the UUID of a new item of the type with the properties (name, value, ...; a null value is left out)
	 */
	private static String save(ItemType type, Object... properties) throws TeamRepositoryException {
		StoredItem item = store.create(type);
		// Properties come as name, value pairs: an odd count throws
		// ArrayIndexOutOfBoundsException, and a name that is not a String throws
		// ClassCastException.
		for (int i = 0; i < properties.length; i += 2) {
			item.set((String) properties[i], properties[i + 1]);
		}
		store.save(item);
		// Returned as a string because other items refer to this one by its UUID.
		return item.getItemId().getUuidValue();
	}
}
