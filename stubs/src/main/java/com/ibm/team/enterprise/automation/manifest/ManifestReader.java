// Stand-in for Rational Team Concert Enterprise Extensions (not available here): reads manifests from XML.
package com.ibm.team.enterprise.automation.manifest;

import java.io.InputStream;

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

	public Manifest getManifest(InputStream stream) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
		Manifest manifest = new Manifest();
		manifest.setType(root.hasAttribute("type") ? root.getAttribute("type") : null); //$NON-NLS-1$ //$NON-NLS-2$
		NodeList containers = root.getElementsByTagName("container"); //$NON-NLS-1$
		for (int c = 0; c < containers.getLength(); c++) {
			Element element = (Element) containers.item(c);
			Container container = new Container();
			container.setName(element.getAttribute("name")); //$NON-NLS-1$
			container.setType(element.getAttribute("type")); //$NON-NLS-1$
			NodeList resources = element.getElementsByTagName("resource"); //$NON-NLS-1$
			for (int r = 0; r < resources.getLength(); r++) {
				Resource resource = new Resource();
				NamedNodeMap attributes = resources.item(r).getAttributes();
				for (int a = 0; a < attributes.getLength(); a++) {
					resource.attributes.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
				}
				container.addResource(resource);
			}
			manifest.addContainer(container);
		}
		return manifest;
	}
}
