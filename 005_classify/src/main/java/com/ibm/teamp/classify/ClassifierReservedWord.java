package com.ibm.teamp.classify;

/**
 * A reserved word of a language: a token with its attribute type,
 * word type and scoring weight.
 */
public class ClassifierReservedWord
{
	private String token;
	private int attrTypeId;
	private String type;
	private int tokenWeight;
	private int tokenWordType;

	public ClassifierReservedWord(String iToken, int iAttrTypeId, String iType, int iTokenWeight)
	{
		token = iToken;
		attrTypeId = iAttrTypeId;
		type = iType;
		tokenWeight = iTokenWeight;
	}

	public void setTokenWeight(int iSetting)
	{
		tokenWeight = iSetting;
	}

	public void setTokenWordType(int iSetting)
	{
		tokenWordType = iSetting;
	}
}
