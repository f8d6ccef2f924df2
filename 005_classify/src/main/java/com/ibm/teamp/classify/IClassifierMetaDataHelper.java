/*
 * Contract for emitting classification metadata, implemented by BaseClassifierMetaDataHelper as
 * text records or a JSON string.
 */
package com.ibm.teamp.classify;

public interface IClassifierMetaDataHelper
{
	public void CreateMEMBrecord(String iLanguageCd);
	public String getMetaDataString();
	public void setMemberName(String iSetting);
	public String getLanguageCd();
	public String getFileTypeCd();
	public boolean OpenAttrRecordFile();
	public void CloseAttrRecordFile();

	void AttribOutput(ClassifierMetaData iMetaData);
	
}
