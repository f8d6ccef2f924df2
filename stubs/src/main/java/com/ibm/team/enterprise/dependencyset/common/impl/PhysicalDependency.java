// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a physical dependency and what it records.
package com.ibm.team.enterprise.dependencyset.common.impl;

import com.ibm.team.enterprise.dependencyset.common.IPhysicalDependency;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A physical dependency: build file, build path, promotion build path, input
 * type, type, the file's item and state, project, component, path, timestamp,
 * resource definition and the file's user properties. An unresolved dependency
 * sets only its build file, type and build path.
 */
public class PhysicalDependency implements IPhysicalDependency {

	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public PhysicalDependency() {
	}

	public PhysicalDependency(String buildFile, String buildPath, String promotionBuildPath, String inputType, String type,
			String itemId, String stateId, String projectName, String componentName, String componentUUID, String path,
			long timestamp, String resourceDefinitionId, String resourceDefinitionStateId, Map<String, String> userProperties) {
		setBuildFile(buildFile);
		setBuildPath(buildPath);
		fields.put("promotionBuildPath", promotionBuildPath); //$NON-NLS-1$
		fields.put("inputType", inputType); //$NON-NLS-1$
		setType(type);
		fields.put("itemId", itemId); //$NON-NLS-1$
		fields.put("stateId", stateId); //$NON-NLS-1$
		fields.put("project", projectName); //$NON-NLS-1$
		fields.put("component", componentName); //$NON-NLS-1$
		fields.put("componentUUID", componentUUID); //$NON-NLS-1$
		fields.put("path", path); //$NON-NLS-1$
		fields.put("timestamp", Long.valueOf(timestamp)); //$NON-NLS-1$
		fields.put("resourceDefinition", resourceDefinitionId); //$NON-NLS-1$
		fields.put("resourceDefinitionState", resourceDefinitionStateId); //$NON-NLS-1$
		fields.put("userProperties", userProperties); //$NON-NLS-1$
	}

	public String getResourceDefinitionID() {
		return (String) fields.get("resourceDefinition"); //$NON-NLS-1$
	}

	public void setBuildFile(String buildFile) {
		fields.put("buildFile", buildFile); //$NON-NLS-1$
	}

	public void setType(String type) {
		fields.put("type", type); //$NON-NLS-1$
	}

	public void setBuildPath(String buildPath) {
		fields.put("buildPath", buildPath); //$NON-NLS-1$
	}

	/**
	 * @return one line "name: value" per field that is set
	 */
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			if (field.getValue() != null) {
				text.append(field.getKey()).append(": ").append(field.getValue()).append('\n'); //$NON-NLS-1$
			}
		}
		return text.toString();
	}
}
