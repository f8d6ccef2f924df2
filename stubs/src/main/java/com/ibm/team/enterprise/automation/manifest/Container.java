// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a container (library) of a manifest.
package com.ibm.team.enterprise.automation.manifest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A container of a manifest: its name, type and resources.
 */
public class Container {

	private String name;
	private String type;
	private String changeType;
	final List<Resource> resources = new ArrayList<Resource>();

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

	/**
	 * @return ADD, UPDATE or DELETE for the containers of a deployment, else null
	 */
	public String getChangeType() {
		return changeType;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}

	public void addResource(Resource resource) {
		resources.add(resource);
	}

	public Iterator<Resource> getResourcesIterator() {
		return resources.iterator();
	}
}
