// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a manifest: containers of resources (ship lists, package and deploy manifests).
package com.ibm.team.enterprise.automation.manifest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A manifest: its type and its containers; a deployment's manifests keep the
 * containers it created, updated and deleted in lists of their own.
 */
public class Manifest {

	private String type;
	final List<Container> containers = new ArrayList<Container>();
	final List<Container> createdContainers = new ArrayList<Container>();
	final List<Container> updatedContainers = new ArrayList<Container>();
	final List<Container> deletedContainers = new ArrayList<Container>();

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

	public void addCreatedContainer(Container container) {
		createdContainers.add(container);
	}

	public Iterator<Container> getCreatedContainersIterator() {
		return createdContainers.iterator();
	}

	public void addUpdatedContainer(Container container) {
		updatedContainers.add(container);
	}

	public List<Container> getUpdatedContainers() {
		return updatedContainers;
	}

	public void addDeletedContainer(Container container) {
		deletedContainers.add(container);
	}

	public List<Container> getDeletedContainers() {
		return deletedContainers;
	}
}
