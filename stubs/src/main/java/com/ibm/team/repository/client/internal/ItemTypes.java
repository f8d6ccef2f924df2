// Stand-in for the Jazz repository (not available here): the item types the stand-in keeps.
package com.ibm.team.repository.client.internal;

/**
 * Every item type of the stand-in repository.
 */
public final class ItemTypes {

	public static final ItemType BUILD_DEFINITION = new ItemType("BuildDefinition", BuildDefinition::new); //$NON-NLS-1$
	public static final ItemType BUILD_RESULT = new ItemType("BuildResult", BuildResult::new); //$NON-NLS-1$
	public static final ItemType BUILD_RESULT_CONTRIBUTION = new ItemType("BuildResultContribution", BuildResultContribution::new); //$NON-NLS-1$
	public static final ItemType WORKSPACE = new ItemType("Workspace", Workspace::new); //$NON-NLS-1$
	public static final ItemType COMPONENT = new ItemType("Component", Component::new); //$NON-NLS-1$
	public static final ItemType CHANGE_SET = new ItemType("ChangeSet", ChangeSet::new); //$NON-NLS-1$
	public static final ItemType BASELINE = new ItemType("Baseline", Baseline::new); //$NON-NLS-1$
	public static final ItemType BASELINE_SET = new ItemType("BaselineSet", BaselineSet::new); //$NON-NLS-1$
	public static final ItemType FOLDER = new ItemType("Folder", Folder::new); //$NON-NLS-1$
	public static final ItemType OUTPUT_BUILD_FILE = new ItemType("OutputBuildFile", OutputBuildFile::new); //$NON-NLS-1$
	public static final ItemType BUILD_MAP = new ItemType("BuildMap", BuildMap::new); //$NON-NLS-1$
	public static final ItemType FILE_ITEM = new ItemType("FileItem", FileItem::new); //$NON-NLS-1$
	public static final ItemType RESOURCE_DEFINITION = new ItemType("ResourceDefinition", ResourceDefinition::new); //$NON-NLS-1$
	public static final ItemType SEARCH_PATH = new ItemType("SearchPath", SearchPath::new); //$NON-NLS-1$
	public static final ItemType PROJECT_AREA = new ItemType("ProjectArea", ProjectArea::new); //$NON-NLS-1$
	public static final ItemType LANGUAGE_DEFINITION = new ItemType("LanguageDefinition", SystemDefinition::new); //$NON-NLS-1$
	public static final ItemType TRANSLATOR = new ItemType("Translator", SystemDefinition::new); //$NON-NLS-1$
	public static final ItemType DATA_SET_DEFINITION = new ItemType("DataSetDefinition", SystemDefinition::new); //$NON-NLS-1$
	public static final ItemType METADATA_SCANNER = new ItemType("MetadataScanner", SystemDefinition::new); //$NON-NLS-1$

	/** Every type, in the order the store searches them */
	static final ItemType[] ALL = { BUILD_DEFINITION, BUILD_RESULT, BUILD_RESULT_CONTRIBUTION, WORKSPACE, COMPONENT, CHANGE_SET,
			BASELINE, BASELINE_SET, FOLDER, OUTPUT_BUILD_FILE, BUILD_MAP, FILE_ITEM, RESOURCE_DEFINITION, SEARCH_PATH,
			PROJECT_AREA, LANGUAGE_DEFINITION, TRANSLATOR, DATA_SET_DEFINITION, METADATA_SCANNER };

	/**
	 * @return the type with the name
	 */
	public static ItemType valueOf(String name) {
		for (ItemType type : ALL) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		throw new IllegalArgumentException(name);
	}

	private ItemTypes() {
	}
}
