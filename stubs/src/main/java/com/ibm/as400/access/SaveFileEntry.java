// Stand-in for the IBM Toolbox for Java (not available here): an object saved in a save file.
package com.ibm.as400.access;

/**
 * An object a save file holds: its library, name and type (with its '*').
 */
public class SaveFileEntry {

	private final String library;
	private final String name;
	private final String type;

	SaveFileEntry(String library, String name, String type) {
		this.library = library;
		this.name = name;
		this.type = type;
	}

	public String getLibrary() {
		return library;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
