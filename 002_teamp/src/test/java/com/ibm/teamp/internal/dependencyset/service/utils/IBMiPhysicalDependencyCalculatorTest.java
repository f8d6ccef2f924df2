/*
 * Builds a small repository in an ItemStore under a temporary directory: resource definitions for
 * the libraries APPOBJ, APPSRC and COMMON, and two components, each with a project folder, a
 * source folder and files. It then calls IBMiPhysicalDependencyCalculator directly and compares
 * the toString of its results. Every item is created through save(), which sets alternating key
 * and value pairs and stores the item, and id() turns items into the UUID strings that link them.
 * The search path is kept in the build properties as the UUID of a SEARCH_PATH item, which
 * useSearchPath or a test replaces.
 */
package com.ibm.teamp.internal.dependencyset.service.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.enterprise.dependencyset.common.DependencySetException;
import com.ibm.team.enterprise.dependencyset.common.ILogicalDependency;
import com.ibm.team.enterprise.dependencyset.service.DependencyMatch;
import com.ibm.team.enterprise.ibmi.systemdefinition.common.ibmi.IIBMiTranslator;
import com.ibm.team.enterprise.services.common.utils.IConfigurationUtility;
import com.ibm.team.enterprise.services.common.utils.VersionableCacheUtility;
import com.ibm.team.repository.client.internal.Component;
import com.ibm.team.repository.client.internal.FileItem;
import com.ibm.team.repository.client.internal.ItemStore;
import com.ibm.team.repository.client.internal.ItemType;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.client.internal.StoredItem;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the calculator as the dependency set service does, on a repository with
 * the projects HelloApp (source library APPSRC, object library APPOBJ, both
 * taking the build's prefix) and Common (source library COMMON).
 */
class IBMiPhysicalDependencyCalculatorTest {

	/**
	 * Holds every item of the test, and calculator.init reads from this same store.
	 */
	private ItemStore store;
	private IBMiPhysicalDependencyCalculator calculator = new IBMiPhysicalDependencyCalculator();
	/**
	 * Build properties handed to resolve. They carry the resource prefix and the search path key.
	 */
	private Map<String, String> buildProperties = new HashMap<String, String>();
	private StoredItem obj, src, common, appFolder, commonFolder;
	private FileItem hello, appProtos, commonProtos;
	private IConfigurationUtility app, shared;

	@BeforeEach
	void setUp(@TempDir File repository) throws Exception {
		store = new ItemStore(repository);
		calculator.init(store);
		// APPOBJ and APPSRC have usageType 0 and get the DEV prefix in the expected build paths.
		// COMMON has usageType 1 and keeps its bare name.
		obj = save(ItemTypes.RESOURCE_DEFINITION, "name", "APPOBJ", "usageType", "0");
		// Revision 7 appears as resourceDefinitionState in the recorded dependency.
		src = save(ItemTypes.RESOURCE_DEFINITION, "name", "APPSRC", "usageType", "0", "revision", "7");
		common = save(ItemTypes.RESOURCE_DEFINITION, "name", "COMMON", "usageType", "1");
		app = component("App");
		shared = component("Shared");
		// HelloApp names APPSRC as its source library and APPOBJ as its object library. Common
		// names only a source library.
		appFolder = folder("QRPGLESRC", project(app, "HelloApp", id(src), id(obj)));
		commonFolder = folder("QRPGLESRC", project(shared, "Common", id(common), null));
		hello = file("HELLO.RPGLE", appFolder);
		appProtos = file("PROTOS.RPGLE", appFolder);
		// Each component has a PROTOS.RPGLE, so resolve can be given two matches that compete.
		commonProtos = file("PROTOS.RPGLE", commonFolder);
		buildProperties.put("team.enterprise.scm.resourcePrefix", "DEV");
		// The default search path has object library APPOBJ, source library APPSRC, and the path
		// APPOBJ, APPSRC, COMMON in that order.
		useSearchPath(obj, src, obj, src, common);
	}

	@Test
	void theMatchEarliestInTheSearchPathWins() throws Exception {
		// The matches are passed with Common's first, yet APPSRC comes before COMMON in the path,
		// so HelloApp's file wins. The order of the matches does not decide.
		assertTrue(resolve("PROTOS", commonProtos, appProtos).contains("buildPath: DEVAPPSRC/QRPGLESRC\n"));
	}

	@Test
	void withoutObjectLibraryInTheSearchPathTheSourceLibraryWinsOverAnEarlierLibrary() throws Exception {
		// The path is COMMON then APPSRC, with no object library, and HelloApp's source library
		// still wins.
		useSearchPath(null, src, common, src);
		assertTrue(resolve("PROTOS", commonProtos, appProtos).contains("project: HelloApp\n"));
	}

	@Test
	void physicalDependencyRecordsTheFileInItsSourceLibrary() throws Exception {
		// The promotion path keeps the prefix as a property reference, while the build path has
		// DEV filled in. The timestamp and language come from file().
		String expected = "buildFile: PROTOS\nbuildPath: DEVAPPSRC/QRPGLESRC\n"
				+ "promotionBuildPath: ${team.enterprise.scm.resourcePrefix}APPSRC/QRPGLESRC\ninputType: RPGLE\ntype: COPY\n"
				+ "itemId: " + id(appProtos) + "\nstateId: " + appProtos.getStateId() + "\nproject: HelloApp\ncomponent: App\n"
				+ "componentUUID: " + app.getComponentHandle().getItemId() + "\npath: /HelloApp/QRPGLESRC/PROTOS.RPGLE\n"
				+ "timestamp: 1700000000000\nresourceDefinition: " + id(src) + "\nresourceDefinitionState: 7\n"
				+ "userProperties: {team.enterprise.language=RPGLE}\n";
		// Here the prefix is passed as an argument, not read from buildProperties.
		assertEquals(expected, calculator.getPhysicalDependency("PROTOS.RPGLE", appProtos, "COPY", app, cache(), "DEV").toString());
	}

	@Test
	void onlyABuildLibraryTakesThePrefixAndAFileWithoutExtensionHasAnyInputType() throws Exception {
		// DATES has no extension, so inputType is "*". COMMON is not a prefixed library, so both
		// paths stay COMMON/QRPGLESRC.
		String dependency = calculator.getPhysicalDependency("DATES", file("DATES", commonFolder), "COPY", shared, cache(), "DEV")
				.toString();
		assertTrue(dependency.contains("\nbuildPath: COMMON/QRPGLESRC\npromotionBuildPath: COMMON/QRPGLESRC\ninputType: *\n"),
				dependency);
	}

	@Test
	void aProjectWithoutSourceLibraryFails() throws Exception {
		// The project's library properties are saved as null, so the lookup of its source library
		// finds nothing.
		FileItem file = file("PROTOS.RPGLE", folder("QRPGLESRC", project(shared, "NoLib", null, null)));
		TeamRepositoryException e = assertThrows(TeamRepositoryException.class,
				() -> calculator.getPhysicalDependency("PROTOS.RPGLE", file, "COPY", shared, cache(), "DEV"));
		assertEquals("The project NoLib names no source library: set its property team.enterprise.source.library "
				+ "to the UUID of a resource definition.", e.getMessage());
	}

	@Test
	void anUnresolvedDependencyListsEveryLibraryOfTheSearchPath() throws Exception {
		// With no match, buildPath joins each search path library with the folder taken from the
		// dependency path, separated by ':' and in path order.
		assertEquals("buildFile: MISSING\ntype: COPY\nbuildPath: DEVAPPOBJ/QRPGLESRC:DEVAPPSRC/QRPGLESRC:COMMON/QRPGLESRC\n",
				resolve("MISSING"));
	}

	@Test
	void withoutUsableSearchPathAnUnresolvedDependencyListsTheProjectLibraries() throws Exception {
		// This value is not the UUID of a SEARCH_PATH item, so the calculator falls back to the
		// project's object library, then its source library.
		buildProperties.put("com.ibm.team.enterprise.ibmi.build.searchPath", "${ibmi.searchPath}");
		assertTrue(resolve("MISSING").endsWith("buildPath: DEVAPPOBJ/QRPGLESRC:DEVAPPSRC/QRPGLESRC\n"));
	}

	@Test
	void aSearchPathLibraryWithoutResourceDefinitionFails() throws Exception {
		// The path lists APPSRC and a newly generated UUID that no item has.
		buildProperties.put("com.ibm.team.enterprise.ibmi.build.searchPath",
				id(save(ItemTypes.SEARCH_PATH, "path", id(src) + "," + UUID.generate(), "sourceLibrary", id(src))));
		DependencySetException e = assertThrows(DependencySetException.class, () -> resolve("MISSING"));
		assertEquals("Cannot record the unresolved dependency MISSING (type COPY): a library of the search path has no "
				+ "resource definition.", e.getMessage());
	}

	/** Resolves the dependency of HELLO.RPGLE among the matches, as the service does */
	private String resolve(String name, FileItem... matches) throws TeamRepositoryException {
		// The dependency as parsed from HELLO.RPGLE: it has type COPY and the path
		// *LIBL/QRPGLESRC, whose folder part appears in the build paths.
		ILogicalDependency dependency = new ILogicalDependency() {
			public String getName() {
				return name;
			}

			public String getType() {
				return "COPY";
			}

			public String getPath() {
				return "*LIBL/QRPGLESRC";
			}
		};
		List<DependencyMatch> found = new ArrayList<DependencyMatch>();
		for (FileItem match : matches) {
			// appProtos belongs to app, and every other match is treated as a file of shared.
			found.add(new DependencyMatch(match, match == appProtos ? app : shared));
		}
		IIBMiTranslator translator = () -> null;
		// The dependent file is always HELLO.RPGLE in component App.
		return calculator.resolve(hello, app, translator, dependency, found, cache(), buildProperties).toString();
	}

	private void useSearchPath(StoredItem objectLibrary, StoredItem sourceLibrary, StoredItem... path) throws TeamRepositoryException {
		// Joins the library UUIDs with commas in the given order, for example "id1,id2,id3".
		String libraries = "";
		for (StoredItem library : path) {
			libraries += (libraries.isEmpty() ? "" : ",") + id(library);
		}
		buildProperties.put("com.ibm.team.enterprise.ibmi.build.searchPath", id(save(ItemTypes.SEARCH_PATH, "path", libraries,
				"objectLibrary", id(objectLibrary), "sourceLibrary", id(sourceLibrary))));
	}

	/**
	 * Each call makes a new cache over the store, so no cached versionable is carried from one
	 * call to the next.
	 */
	private VersionableCacheUtility cache() {
		return new VersionableCacheUtility(store);
	}

	private IConfigurationUtility component(String name) throws TeamRepositoryException {
		Component component = save(ItemTypes.COMPONENT, "name", name, "rootFolder", id(save(ItemTypes.FOLDER, "name", name)));
		// The lambda returns the same component on every call.
		return () -> component;
	}

	private StoredItem project(IConfigurationUtility component, String name, String sourceLibrary, String objectLibrary)
			throws TeamRepositoryException {
		// The project is a folder under the component's root folder. Its libraries are stored as
		// "property." keys, which match the project property named in the calculator's error
		// message.
		return save(ItemTypes.FOLDER, "name", name, "parent", ((Component) component.getComponentHandle()).get("rootFolder"),
				"property.team.enterprise.source.library", sourceLibrary, "property.team.enterprise.object.library", objectLibrary);
	}

	private StoredItem folder(String name, StoredItem parent) throws TeamRepositoryException {
		return save(ItemTypes.FOLDER, "name", name, "parent", id(parent));
	}

	private FileItem file(String name, StoredItem parent) throws TeamRepositoryException {
		// Each file gets a new state UUID, along with the fixed timestamp and language that appear
		// in the expected output.
		return save(ItemTypes.FILE_ITEM, "name", name, "parent", id(parent), "state", UUID.generate(), "timestamp", "1700000000000",
				"property.team.enterprise.language", "RPGLE");
	}

	/**
	 * The properties come in key and value pairs, so an odd count makes properties[i + 1] throw
	 * ArrayIndexOutOfBoundsException. T is inferred at each call site.
	 */
	private <T extends StoredItem> T save(ItemType type, Object... properties) throws TeamRepositoryException {
		T item = store.create(type);
		for (int i = 0; i < properties.length; i += 2) {
			item.set((String) properties[i], properties[i + 1]);
		}
		store.save(item);
		return item;
	}

	private static String id(StoredItem item) {
		// Returns null for a null item, so optional libraries can be passed straight through.
		return item == null ? null : item.getItemId().getUuidValue();
	}
}
