// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a source the dependency build builds, as the buildable list gives it.
package com.ibm.team.enterprise.build.ant.types.resources;

import com.ibm.team.enterprise.build.ant.IBuildableResource;
import com.ibm.team.enterprise.build.common.buildreport.BuildFileXMLModel;

import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.Project;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A buildable resource: a <code>&lt;buildable&gt;</code> element of the buildable list,
 * with its <code>&lt;input&gt;</code> files.
 */
public class BuildableResource implements IBuildableResource {

	/** The outputs the build generated: buildable UUID to LIB/NAME OBJTYPE(TYPE) */
	private static final Properties GENERATED_OUTPUTS = new Properties();

	private final Element element;
	private final Set<BuildFileXMLModel> inputFiles = new LinkedHashSet<BuildFileXMLModel>();

	BuildableResource(Element element) {
		this.element = element;
		NodeList inputs = element.getElementsByTagName("input"); //$NON-NLS-1$
		for (int i = 0; i < inputs.getLength(); i++) {
			Element input = (Element) inputs.item(i);
			inputFiles.add(new BuildFileXMLModel(input.getAttribute("buildFile"), input.getAttribute("buildPath"), input.getAttribute("inputType"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * @return the outputs the build generated, by buildable UUID
	 */
	public static Properties loadGeneratedOutputProperties(Project project) {
		return GENERATED_OUTPUTS;
	}

	private String get(String attribute) {
		String value = element.getAttribute(attribute);
		return value.isEmpty() ? null : value;
	}

	public String getUUID() {
		return get("uuid"); //$NON-NLS-1$
	}

	public String getLanguageDefinition() {
		return get("languageDefinition"); //$NON-NLS-1$
	}

	/**
	 * @return the type of object the language definition creates, e.g. *PGM
	 */
	public String getOutputType() {
		return get("outputType"); //$NON-NLS-1$
	}

	public Set<BuildFileXMLModel> getInputFiles() {
		return inputFiles;
	}

	public String getSrcLib() {
		return get("srcLib"); //$NON-NLS-1$
	}

	public String getBuildPath() {
		return get("buildPath"); //$NON-NLS-1$
	}

	public String getBuildFile() {
		return get("buildFile"); //$NON-NLS-1$
	}

	public String getInputType() {
		return get("inputType"); //$NON-NLS-1$
	}

	public String getObjLib() {
		return get("objLib"); //$NON-NLS-1$
	}

	public String getVersionId() {
		return get("versionId"); //$NON-NLS-1$
	}

	public String getReason() {
		return get("reason"); //$NON-NLS-1$
	}

	public String getComponentName() {
		return get("component"); //$NON-NLS-1$
	}

	public String getProjectName() {
		return get("project"); //$NON-NLS-1$
	}
}
