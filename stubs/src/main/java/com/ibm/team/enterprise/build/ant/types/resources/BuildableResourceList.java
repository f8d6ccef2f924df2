// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the list of sources a dependency build builds.
package com.ibm.team.enterprise.build.ant.types.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.DataType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The buildable list: an XML file
 * <pre>
 * &lt;buildableList&gt;
 *   &lt;buildable uuid="_..." component="..." project="..." buildFile="HELLO" buildPath="SRC/QRPGLESRC"
 *       inputType="RPGLE" srcLib="SRC" objLib="OBJ" languageDefinition="RPGLE" outputType="*PGM" reason="..."&gt;
 *     &lt;input buildFile="PROTOS" buildPath="SRC/QRPGLESRC" inputType="RPGLE"/&gt;
 *   &lt;/buildable&gt;
 * &lt;/buildableList&gt;
 * </pre>
 * As an Ant type: <code>&lt;buildableList file="..."/&gt;</code>.
 */
public class BuildableResourceList extends DataType {

	private File file;

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * @return the buildable resources of the file, in order
	 */
	public List<BuildableResource> getResources() {
		List<BuildableResource> resources = new ArrayList<BuildableResource>();
		try {
			NodeList buildables = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("buildable"); //$NON-NLS-1$
			for (int i = 0; i < buildables.getLength(); i++) {
				resources.add(new BuildableResource((Element) buildables.item(i)));
			}
		} catch (Exception e) {
			throw new BuildException("Cannot read the buildable list " + file + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return resources;
	}
}
