/*
 * Adapts the generic ship list filter to IBM i: containers are libraries, resources are objects,
 * and wildcard names are expanded by querying a server through ResolveAsterisk.
 */
package com.ibm.teamp.packaging.toolkit;

import com.ibm.as400.access.AS400;
import com.ibm.team.enterprise.packaging.toolkit.shiplist.AbstractFilterXMLShipList;

import java.util.List;

public class FilterXMLShipList extends AbstractFilterXMLShipList {
	
	/**
	 * Static, so it is shared by all instances: the last server given to the five-argument
	 * constructor is the one every instance queries.
	 */
	private static AS400 iServer = null;

	/**
	 * Does not touch iServer, so it queries whichever server an earlier instance stored, or null.
	 */
	public FilterXMLShipList(String shipListPath, String excludeListPath, boolean isZOS) throws Exception {
		super(shipListPath, excludeListPath, isZOS);
	}

	public FilterXMLShipList(String shipListPath, String excludeListPath, String filteredShipListPath, AS400 iServer, boolean isZOS) throws Exception 
	{
		// useServer runs while the arguments are evaluated, before super is entered, and passes
		// isZOS through unchanged.
		super(shipListPath, excludeListPath, filteredShipListPath, useServer(iServer, isZOS));
    }

	// the base constructor filters through the hooks, so they need the server before it runs
	private static boolean useServer(AS400 server, boolean isZOS) {
		iServer = server;
		return isZOS;
	}
	protected String getSystemContainerType() {
		return "IBMiLibrary";
	}
	protected String getSystemResourceType() {
		return "IBMiObject";
	}
	/**
	 * Each call builds a fresh resolver; results are name.type strings for every object in the
	 * library.
	 */
	public final List<String> getContainerResources(String container)
	{
		ResolveAsterisk asteriskResolver = new ResolveAsterisk(container, iServer);
		List<String> resources = asteriskResolver.getObjectNamesInLibrary();
		return resources;
	}
	/**
	 * resource holds a name filter at index 0 and a type filter at index 1; a null entry means
	 * all.
	 */
	public final List<String> resolveContainerResources(String container, String[] resource) 
	{
		ResolveAsterisk asteriskResolver = new ResolveAsterisk(container, iServer);
		List<String> resources = asteriskResolver.ResolveObjectNamesInLirary(resource);
		return resources;
	}
	public final List<String> resolveContainer(String container)
	{
		ResolveAsterisk asteriskResolver = new ResolveAsterisk(iServer);
		List<String> containerNames = asteriskResolver.ResolveLibraryNames(container);
		return containerNames;
	}
}
