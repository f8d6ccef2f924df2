// Stand-in for Rational Team Concert Enterprise Extensions (not available here): filters a ship list by an exclude list.
package com.ibm.team.enterprise.packaging.toolkit.shiplist;

import com.ibm.team.enterprise.automation.manifest.Container;
import com.ibm.team.enterprise.automation.manifest.Manifest;
import com.ibm.team.enterprise.automation.manifest.ManifestReader;
import com.ibm.team.enterprise.automation.manifest.ManifestWriter;
import com.ibm.team.enterprise.automation.manifest.Resource;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filters an XML ship list: the platform resolves container names and
 * resource names (which may be generic) through the hooks; the resources the
 * exclude list names (all of a container when it lists none) are left out, and
 * the result, each resource with the attributes of the one listed, is written
 * as the filtered ship list.
 */
public abstract class AbstractFilterXMLShipList {

	public AbstractFilterXMLShipList(String shipListPath, String excludeListPath, boolean isZOS) throws Exception {
		this(shipListPath, excludeListPath, null, isZOS);
	}

	public AbstractFilterXMLShipList(String shipListPath, String excludeListPath, String filteredShipListPath, boolean isZOS) throws Exception {
		Manifest excluded = read(excludeListPath);
		Manifest filtered = new Manifest();
		Manifest ship = read(shipListPath);
		filtered.setType(ship.getType());
		for (Container container : ship.getContainers()) {
			for (String name : resolveContainer(container.getName())) {
				Map<String, Resource> kept = resolve(name, container);
				kept.keySet().removeAll(excludedResources(excluded, name));
				Container result = new Container();
				result.setName(name);
				result.setType(getSystemContainerType());
				for (String resource : kept.keySet()) {
					Resource r = kept.get(resource) == null ? new Resource() : new Resource(kept.get(resource));
					r.setName(resource.substring(0, resource.lastIndexOf('.')));
					r.setType(getSystemResourceType());
					r.setIbmiType(resource.substring(resource.lastIndexOf('.') + 1));
					result.addResource(r);
				}
				if (!kept.isEmpty()) {
					filtered.addContainer(result);
				}
			}
		}
		if (filteredShipListPath != null) {
			try (OutputStream out = new FileOutputStream(filteredShipListPath)) {
				ManifestWriter.getInstance().write(out, filtered);
			}
		}
	}

	private static Manifest read(String path) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			return ManifestReader.getInstance().getManifest(in);
		}
	}

	/**
	 * @return NAME.TYPE of the container's resources, each with the listed resource it comes from (none for a whole container)
	 */
	private Map<String, Resource> resolve(String containerName, Container container) {
		Map<String, Resource> resources = new LinkedHashMap<String, Resource>();
		Iterator<Resource> it = container.getResourcesIterator();
		if (!it.hasNext()) {
			for (String resource : getContainerResources(containerName)) {
				resources.put(resource, null);
			}
		}
		while (it.hasNext()) {
			Resource resource = it.next();
			for (String resolved : resolveContainerResources(containerName, new String[] { resource.getName(), resource.getIbmiType() })) {
				resources.putIfAbsent(resolved, resource);
			}
		}
		return resources;
	}

	private List<String> excludedResources(Manifest excluded, String containerName) {
		List<String> resources = new ArrayList<String>();
		for (Container container : excluded.getContainers()) {
			if (resolveContainer(container.getName()).contains(containerName)) {
				resources.addAll(resolve(containerName, container).keySet());
			}
		}
		return resources;
	}

	protected abstract String getSystemContainerType();

	protected abstract String getSystemResourceType();

	/**
	 * @return NAME.TYPE of every resource of the container
	 */
	public abstract List<String> getContainerResources(String container);

	/**
	 * @return NAME.TYPE of the resources of the container that the (generic) name and type give
	 */
	public abstract List<String> resolveContainerResources(String container, String[] resource);

	/**
	 * @return the names of the containers the (generic) name gives
	 */
	public abstract List<String> resolveContainer(String container);
}
