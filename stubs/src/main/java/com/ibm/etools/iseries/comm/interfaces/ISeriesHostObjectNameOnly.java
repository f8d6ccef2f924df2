// Stand-in for IBM Rational Developer for i (not available here): an IBM i object known by its name.
package com.ibm.etools.iseries.comm.interfaces;

import java.util.Objects;

/**
 * An object known by its library and name; equal to another with the same library, name and type.
 */
public class ISeriesHostObjectNameOnly implements IISeriesHostObjectNameOnly {

	private String library;
	private String name;

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type, or null when only the name is known
	 */
	String typeKey() {
		return null;
	}

	public boolean equals(Object other) {
		return other instanceof ISeriesHostObjectNameOnly && Objects.equals(library, ((ISeriesHostObjectNameOnly) other).library)
				&& Objects.equals(name, ((ISeriesHostObjectNameOnly) other).name)
				&& Objects.equals(typeKey(), ((ISeriesHostObjectNameOnly) other).typeKey());
	}

	public int hashCode() {
		return Objects.hash(library, name, typeKey());
	}
}
