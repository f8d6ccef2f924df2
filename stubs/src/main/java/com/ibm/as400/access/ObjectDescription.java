// Stand-in for the IBM Toolbox for Java (not available here): the description of an object of the simulated system.
package com.ibm.as400.access;

/**
 * The description of one object: its attribute, text and user-defined attribute.
 */
public class ObjectDescription {

	/** The user-defined attribute, set by the QLICOBJD API */
	public static final int USER_DEFINED_ATTRIBUTE = 204;

	private final String library;
	private final String name;
	private final String type;

	/**
	 * @param type the object type without its '*'
	 */
	public ObjectDescription(AS400 system, String library, String name, String type) {
		this.library = library;
		this.name = name;
		this.type = type;
	}

	/**
	 * @param path the IFS path of the object, /QSYS.LIB/LIB.LIB/NAME.TYPE (or /QSYS.LIB/NAME.TYPE)
	 */
	public ObjectDescription(AS400 system, String path) {
		String[] parts = path.toUpperCase().split("/"); //$NON-NLS-1$
		String object = parts[parts.length - 1];
		this.library = parts.length > 3 ? parts[parts.length - 2].replace(".LIB", "") : "QSYS"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.name = object.substring(0, object.lastIndexOf('.'));
		this.type = object.substring(object.lastIndexOf('.') + 1);
	}

	/**
	 * @return the value of the attribute: only the user-defined attribute (204) is kept
	 * @throws ObjectDoesNotExistException when there is no such object
	 */
	public String getValueAsString(int attribute) throws ObjectDoesNotExistException {
		if (!Qsys.object(library, name, type).exists()) {
			throw new ObjectDoesNotExistException("Object " + name + " type *" + type + " in library " + library + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		if (attribute != USER_DEFINED_ATTRIBUTE) {
			throw new IllegalArgumentException("Attribute " + attribute + " is not kept"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String value = Qsys.attribute(library, name, type, "userAttribute"); //$NON-NLS-1$
		return value == null ? "" : value; //$NON-NLS-1$
	}
}
