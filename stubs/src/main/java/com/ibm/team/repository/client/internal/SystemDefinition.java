// Stand-in for RTC Enterprise Extensions (not available here): a system definition (language definition, translator, resource definition, scanner) kept as an item.
package com.ibm.team.repository.client.internal;

import com.ibm.team.enterprise.langdef.common.model.ILanguageDefinition;
import com.ibm.team.enterprise.langdef.common.model.IMetadataScannerDescriptor;
import com.ibm.team.enterprise.langdef.common.model.ITranslator;
import com.ibm.team.enterprise.systemdefinition.common.model.IDataSetDefinition;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.UUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A system definition (properties name, description, projectArea and those of its kind).
 */
public class SystemDefinition extends StoredItem implements ILanguageDefinition, ITranslator, IDataSetDefinition,
		IMetadataScannerDescriptor {

	SystemDefinition(ItemType type, UUID id) {
		super(type, id);
	}

	public String getName() {
		return getProperty("name"); //$NON-NLS-1$
	}

	public void setName(String name) {
		set("name", name); //$NON-NLS-1$
	}

	public String getDescription() {
		return getProperty("description"); //$NON-NLS-1$
	}

	public void setDescription(String description) {
		set("description", description); //$NON-NLS-1$
	}

	public IProjectAreaHandle getProjectArea() {
		UUID id = getUuid("projectArea"); //$NON-NLS-1$
		return id == null ? null : (IProjectAreaHandle) ItemTypes.PROJECT_AREA.createItemHandle(id, null);
	}

	public void setProjectArea(IProjectAreaHandle projectArea) {
		set("projectArea", projectArea == null ? null : projectArea.getItemId().getUuidValue()); //$NON-NLS-1$
	}

	public String getProperty(String name) {
		String value = get(name);
		return value == null ? "" : value; //$NON-NLS-1$
	}

	public void setProperty(String name, String value) {
		set(name, value);
	}

	public List<String> getList(String name) {
		String value = getProperty(name);
		return value.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split(","))); //$NON-NLS-1$
	}

	public void setList(String name, List<String> values) {
		set(name, String.join(",", values)); //$NON-NLS-1$
	}
}
