/*
 * Describes an IBM i object together with the work item, language definition, deploy type and
 * version it belongs to. Both constructors copy only name, type, subtype, library and modified
 * date from the given object, so any other attribute of the source is not carried over. The rest
 * are plain fields with getters and setters.
 */
package com.ibm.teamp.packaging.toolkit;

import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;

public class ISeriesHostObjectBasicWithWorkItem extends ISeriesHostObjectBasic 
{
	
	private String workItemId;
	private String workItemUUID;
	private String languageDefinitionUUID;
	private String languageDefinitionName;
	private String deployType;
	private String versionId;
	
	/**
	 * Leaves language definition name and UUID, deploy type and version null; object must be
	 * non-null because it is read at once.
	 */
	public ISeriesHostObjectBasicWithWorkItem(ISeriesHostObjectBasic object, String workItemId, String workItemUUID)
	{
		this.setName(object.getName());
		this.setType(object.getType());
		this.setSubType(object.getSubType());
		this.setLibrary(object.getLibrary());
		this.setDateModified(object.getDateModified());
		this.setWorkItemId(workItemId);
		this.setWorkItemUUID(workItemUUID);
	}
	
	/**
	 * Same copy as the short form, and also fills every extra field.
	 */
	public ISeriesHostObjectBasicWithWorkItem(ISeriesHostObjectBasic object, String workItemId, String workItemUUID, String languageDefinitionName, String languageDefinitionUUID, String deployType, String versionId)
	{
		this.setName(object.getName());
		this.setType(object.getType());
		this.setSubType(object.getSubType());
		this.setLibrary(object.getLibrary());
		this.setDateModified(object.getDateModified());
		this.setWorkItemId(workItemId);
		this.setWorkItemUUID(workItemUUID);
		this.setLanguageDefinitionName(languageDefinitionName);
		this.setLanguageDefinitionUUID(languageDefinitionUUID);
		this.setDeployType(deployType);
		this.setVersionId(versionId);
	}
	
	public void setWorkItemId(String workItem)
	{
		this.workItemId = workItem;
	}
	public String getWorkItemId()
	{
		return this.workItemId;
	}
	public void setWorkItemUUID(String workItemUUID)
	{
		this.workItemUUID = workItemUUID;
	}
	public String getWorkItemUUID()
	{
		return this.workItemUUID;
	}
	public void setLanguageDefinitionUUID(String languageDefinitionUUID)
	{
		this.languageDefinitionUUID = languageDefinitionUUID;
	}
	public String getLanguageDefinitionUUID()
	{
		return this.languageDefinitionUUID;
	}
	public void setLanguageDefinitionName(String languageDefinitionName)
	{
		this.languageDefinitionName = languageDefinitionName;
	}
	public String getLanguageDefinitionName()
	{
		return this.languageDefinitionName;
	}
	public String getDeployType()
	{
		return deployType;
	}
	public void setDeployType(String deployType)
	{
		this.deployType = deployType;
	}
	public String getVersionId() {
		return versionId;
	}
	public void setVersionId(String id) {
		this.versionId = id;
	}
	
}
