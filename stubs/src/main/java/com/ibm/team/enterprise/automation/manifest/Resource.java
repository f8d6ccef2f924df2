// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a resource (object) of a manifest.
package com.ibm.team.enterprise.automation.manifest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A resource of a manifest container, kept as the attributes of its XML element.
 */
public class Resource {

	final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public Resource() {
	}

	/**
	 * A resource with the attributes of another, as a filtered ship list keeps them.
	 */
	public Resource(Resource resource) {
		attributes.putAll(resource.attributes);
	}

	private String get(String name) {
		return attributes.get(name);
	}

	private void set(String name, String value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public String getName() {
		return get("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		set("name", name); //$NON-NLS-1$
	}

	public String getType() {
		return get("type"); //$NON-NLS-1$
	}

	public void setType(String type) {
		set("type", type); //$NON-NLS-1$
	}

	public String getIbmiType() {
		return get("ibmiType"); //$NON-NLS-1$
	}

	public void setIbmiType(String type) {
		set("ibmiType", type); //$NON-NLS-1$
	}

	public String getIbmiAttrribute() {
		return get("ibmiAttribute"); //$NON-NLS-1$
	}

	public void setIbmiAttrribute(String attribute) {
		set("ibmiAttribute", attribute); //$NON-NLS-1$
	}

	public void setLastModifiedTimestamp(String timestamp) {
		set("lastModifiedTimestamp", timestamp); //$NON-NLS-1$
	}

	public String getWorkitemUUID() {
		return get("workItemUUID"); //$NON-NLS-1$
	}

	public void setWorkitemUUID(String uuid) {
		set("workItemUUID", uuid); //$NON-NLS-1$
	}

	public String getWorkItemId() {
		return get("workItemId"); //$NON-NLS-1$
	}

	public void setWorkItemId(String id) {
		set("workItemId", id); //$NON-NLS-1$
	}

	public String getLanguageDefinitionName() {
		return get("languageDefinitionName"); //$NON-NLS-1$
	}

	public void setLanguageDefinitionName(String name) {
		set("languageDefinitionName", name); //$NON-NLS-1$
	}

	public String getLanguageDefinitionUUID() {
		return get("languageDefinitionUUID"); //$NON-NLS-1$
	}

	public void setLanguageDefinitionUUID(String uuid) {
		set("languageDefinitionUUID", uuid); //$NON-NLS-1$
	}

	public String getDeployType() {
		return get("deployType"); //$NON-NLS-1$
	}

	public void setDeployType(String deployType) {
		set("deployType", deployType); //$NON-NLS-1$
	}

	public String getVersionId() {
		return get("versionId"); //$NON-NLS-1$
	}

	public void setVersionId(String versionId) {
		set("versionId", versionId); //$NON-NLS-1$
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Resource && attributes.equals(((Resource) other).attributes);
	}

	@Override
	public int hashCode() {
		return attributes.hashCode();
	}
}
