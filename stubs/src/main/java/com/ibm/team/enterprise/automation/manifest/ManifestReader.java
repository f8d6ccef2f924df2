// Stand-in for Rational Team Concert Enterprise Extensions (not available here): reads manifests from XML.
package com.ibm.team.enterprise.automation.manifest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads a manifest from the XML {@link ManifestWriter} writes.
 */
public class ManifestReader {

	private static final ManifestReader INSTANCE = new ManifestReader();

	public static ManifestReader getInstance() {
		return INSTANCE;
	}

	public Manifest getManifest(File file) throws Exception {
		try (InputStream stream = new FileInputStream(file)) {
			return getManifest(stream);
		}
	}

	public Manifest getManifest(InputStream stream) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
		Manifest manifest = new Manifest();
		manifest.setType(root.hasAttribute("type") ? root.getAttribute("type") : null); //$NON-NLS-1$ //$NON-NLS-2$
		readContainers(root, "container", manifest.containers); //$NON-NLS-1$
		readContainers(root, "createdContainer", manifest.createdContainers); //$NON-NLS-1$
		readContainers(root, "updatedContainer", manifest.updatedContainers); //$NON-NLS-1$
		readContainers(root, "deletedContainer", manifest.deletedContainers); //$NON-NLS-1$
		return manifest;
	}

	private static void readContainers(Element root, String tag, List<Container> list) {
		NodeList containers = root.getElementsByTagName(tag);
		for (int c = 0; c < containers.getLength(); c++) {
			Element element = (Element) containers.item(c);
			Container container = new Container();
			container.setName(element.getAttribute("name")); //$NON-NLS-1$
			container.setType(element.getAttribute("type")); //$NON-NLS-1$
			container.setChangeType(element.hasAttribute("changeType") ? element.getAttribute("changeType") : null); //$NON-NLS-1$ //$NON-NLS-2$
			NodeList resources = element.getElementsByTagName("resource"); //$NON-NLS-1$
			for (int r = 0; r < resources.getLength(); r++) {
				Resource resource = new Resource();
				NamedNodeMap attributes = resources.item(r).getAttributes();
				for (int a = 0; a < attributes.getLength(); a++) {
					resource.attributes.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
				}
				container.addResource(resource);
			}
			list.add(container);
		}
	}
}
