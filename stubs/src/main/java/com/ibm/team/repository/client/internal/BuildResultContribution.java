// Stand-in for the Jazz repository (not available here): a contribution to a build result (properties buildResult, typeId, label, status, ...).
package com.ibm.team.repository.client.internal;

import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.UUID;

/**
 * A contribution to a build result. Properties: buildResult, typeId, label,
 * status, impactsPrimaryResult, componentName, extendedContribution (an item
 * id), data (a content id) and property.&lt;name&gt;.
 */
public class BuildResultContribution extends StoredItem implements IBuildResultContribution {

	private static final String PROPERTY = "property."; //$NON-NLS-1$

	BuildResultContribution(ItemType type, UUID id) {
		super(type, id);
	}

	public String getLabel() {
		return get("label"); //$NON-NLS-1$
	}

	public void setLabel(String label) {
		set("label", label); //$NON-NLS-1$
	}

	public String getExtendedContributionTypeId() {
		return get("typeId"); //$NON-NLS-1$
	}

	public void setExtendedContributionTypeId(String typeId) {
		set("typeId", typeId); //$NON-NLS-1$
	}

	public void setImpactsPrimaryResult(boolean impactsPrimaryResult) {
		set("impactsPrimaryResult", impactsPrimaryResult); //$NON-NLS-1$
	}

	public void setStatus(BuildStatus status) {
		set("status", status); //$NON-NLS-1$
	}

	public void setComponentName(String componentName) {
		set("componentName", componentName); //$NON-NLS-1$
	}

	public IItemHandle getExtendedContribution() {
		UUID id = getUuid("extendedContribution"); //$NON-NLS-1$
		return id == null ? null : ItemTypes.valueOf(get("extendedContributionType")).createItemHandle(id, null); //$NON-NLS-1$
	}

	public void setExtendedContribution(IItemHandle item) {
		set("extendedContribution", item.getItemId()); //$NON-NLS-1$
		set("extendedContributionType", item.getItemType().getName()); //$NON-NLS-1$
	}

	public void setExtendedContributionData(IContent content) {
		set("data", content.getContentId()); //$NON-NLS-1$
	}

	public String getExtendedContributionProperty(String name) {
		return get(PROPERTY + name);
	}

	public void setExtendedContributionProperty(String name, String value) {
		set(PROPERTY + name, value);
	}
}
