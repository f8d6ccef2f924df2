// Stand-in for Rational Team Concert Enterprise Extensions (not available here): an output of a build map, kept as properties.
package com.ibm.team.repository.client.internal;

import com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFile;
import com.ibm.team.repository.common.UUID;

import java.sql.Timestamp;

/**
 * An output of a build map: build path, build file, output type, bound modules
 * and service programs, resource definition, timestamp and kind.
 */
public class OutputBuildFile extends StoredItem implements IOutputBuildFile {

	OutputBuildFile(ItemType type, UUID id) {
		super(type, id);
	}

	public String getBuildPath() {
		return get("buildPath"); //$NON-NLS-1$
	}

	public void setBuildPath(String buildPath) {
		set("buildPath", buildPath); //$NON-NLS-1$
	}

	public String getBuildFile() {
		return get("buildFile"); //$NON-NLS-1$
	}

	public void setBuildFile(String buildFile) {
		set("buildFile", buildFile); //$NON-NLS-1$
	}

	public String getOutputType() {
		return get("outputType"); //$NON-NLS-1$
	}

	public void setOutputType(String outputType) {
		set("outputType", outputType); //$NON-NLS-1$
	}

	public String getModule() {
		return get("module"); //$NON-NLS-1$
	}

	public void setModule(String modules) {
		set("module", modules); //$NON-NLS-1$
	}

	public String getServiceProgram() {
		return get("serviceProgram"); //$NON-NLS-1$
	}

	public void setServiceProgram(String servicePrograms) {
		set("serviceProgram", servicePrograms); //$NON-NLS-1$
	}

	public String getPromotionBuildPath() {
		return get("promotionBuildPath"); //$NON-NLS-1$
	}

	public void setPromotionBuildPath(String path) {
		set("promotionBuildPath", path); //$NON-NLS-1$
	}

	public UUID getResourceDefinitionStateUUID() {
		return getUuid("resourceDefinitionStateUUID"); //$NON-NLS-1$
	}

	public void setResourceDefinitionStateUUID(UUID uuid) {
		set("resourceDefinitionStateUUID", uuid); //$NON-NLS-1$
	}

	public UUID getResourceDefinitionUUID() {
		return getUuid("resourceDefinitionUUID"); //$NON-NLS-1$
	}

	public void setResourceDefinitionUUID(UUID uuid) {
		set("resourceDefinitionUUID", uuid); //$NON-NLS-1$
	}

	public Timestamp getTimestamp() {
		return get("timestamp") == null ? null : new Timestamp(Long.parseLong(get("timestamp"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setTimestamp(Timestamp timestamp) {
		set("timestamp", timestamp == null ? null : timestamp.getTime()); //$NON-NLS-1$
	}

	public String getType() {
		return get("type"); //$NON-NLS-1$
	}

	public void setType(String type) {
		set("type", type); //$NON-NLS-1$
	}

	public String getDeployType() {
		return get("deployType"); //$NON-NLS-1$
	}

	public void setDeployType(String deployType) {
		set("deployType", deployType); //$NON-NLS-1$
	}

	public boolean isSequential() {
		return Boolean.parseBoolean(get("sequential")); //$NON-NLS-1$
	}

	public void setSequential(boolean sequential) {
		set("sequential", sequential); //$NON-NLS-1$
	}

	public boolean isHFS() {
		return Boolean.parseBoolean(get("hfs")); //$NON-NLS-1$
	}

	public void setHFS(boolean hfs) {
		set("hfs", hfs); //$NON-NLS-1$
	}

	public IOutputBuildFile getWorkingCopy() {
		return this;
	}
}
