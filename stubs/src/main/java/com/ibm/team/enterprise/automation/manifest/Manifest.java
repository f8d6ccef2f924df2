// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a manifest: containers of resources (ship lists, package and deploy manifests).
package com.ibm.team.enterprise.automation.manifest;

import java.util.ArrayList;
import java.util.List;

/**
 * A manifest: its type and its containers.
 */
public class Manifest {

	private String type;
	final List<Container> containers = new ArrayList<Container>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void addContainer(Container container) {
		containers.add(container);
	}

	public List<Container> getContainers() {
		return containers;
	}
}
