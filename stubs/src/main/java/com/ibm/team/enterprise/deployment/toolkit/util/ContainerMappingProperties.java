// Stand-in for Rational Team Concert Enterprise Extensions (not available here): reads the restore mapping of a package.
package com.ibm.team.enterprise.deployment.toolkit.util;

import java.io.InputStream;
import java.io.Reader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.Project;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The restore mapping: packaged library to target library. Above definition
 * version 3.0 it is the XML <code>&lt;containerMapping&gt;&lt;container source=".." target=".."/&gt;</code>
 * (containerMapper.xml), else properties lines <code>SOURCE=TARGET</code> (map.mf).
 */
public class ContainerMappingProperties {

	public static Properties getRestoreMappingProperties(Project project, InputStream stream, Reader reader) throws Exception {
		Properties mapping = new Properties();
		try {
			if (CheckDeploymentVersions.isDefinitionVersionGreaterThan30(project)) {
				NodeList containers = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
						.getElementsByTagName("container"); //$NON-NLS-1$
				for (int i = 0; i < containers.getLength(); i++) {
					Element container = (Element) containers.item(i);
					mapping.setProperty(container.getAttribute("source"), container.getAttribute("target")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				mapping.load(reader);
			}
		} finally {
			stream.close();
			reader.close();
		}
		return mapping;
	}
}
