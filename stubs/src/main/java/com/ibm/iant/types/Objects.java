// Stand-in for the IBM i Ant tasks (not available here): objects named by library, name, type and attribute.
package com.ibm.iant.types;

/**
 * Objects: library, name, type and attribute (each may be generic), and
 * whether they are deployed.
 */
public class Objects {

	private String library = "*LIBL"; //$NON-NLS-1$
	private String name;
	private String type = "*ALL"; //$NON-NLS-1$
	private String attribute = ""; //$NON-NLS-1$
	private boolean deployable = true;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public boolean isDeployable() {
		return deployable;
	}

	public void setDeployable(boolean deployable) {
		this.deployable = deployable;
	}
}
