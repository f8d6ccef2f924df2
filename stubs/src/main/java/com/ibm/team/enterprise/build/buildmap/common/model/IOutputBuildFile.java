// Stand-in for Rational Team Concert Enterprise Extensions (not available here): an output of a build map.
package com.ibm.team.enterprise.build.buildmap.common.model;

import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.UUID;

import java.sql.Timestamp;

/**
 * An output of a build map: an object with its type and what it binds.
 */
public interface IOutputBuildFile extends IBuildFile, IOutputBuildFileHandle, IItem {

	IItemType ITEM_TYPE = ItemTypes.OUTPUT_BUILD_FILE;

	String getOutputType();

	void setOutputType(String outputType);

	String getModule();

	void setModule(String modules);

	String getServiceProgram();

	void setServiceProgram(String servicePrograms);

	String getPromotionBuildPath();

	void setPromotionBuildPath(String path);

	UUID getResourceDefinitionStateUUID();

	void setResourceDefinitionStateUUID(UUID uuid);

	UUID getResourceDefinitionUUID();

	void setResourceDefinitionUUID(UUID uuid);

	Timestamp getTimestamp();

	void setTimestamp(Timestamp timestamp);

	String getType();

	void setType(String type);

	String getDeployType();

	void setDeployType(String deployType);

	boolean isSequential();

	void setSequential(boolean sequential);

	boolean isHFS();

	void setHFS(boolean hfs);

	IOutputBuildFile getWorkingCopy();
}
