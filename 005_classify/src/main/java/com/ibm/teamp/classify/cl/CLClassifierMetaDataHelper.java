package com.ibm.teamp.classify.cl;

import com.ibm.teamp.classify.BaseClassifierMetaDataHelper;
import com.ibm.teamp.classify.utils.StringUtils;

/**
 * The CLClassifierMetaDataHelper class is the base class for implementing the CL metadata helpers for different 
 * specific sources.
 * The CLClassifierMetaDataHelper class is the default helper class for any CL language
 * that does not have a customized helper.
 */
public class CLClassifierMetaDataHelper extends BaseClassifierMetaDataHelper {
	
	
	public CLClassifierMetaDataHelper(String outputFormat){
		super(outputFormat);
	}
	
	/**
	 * Builds the JSON members, without braces, for one include. Double quotes in the name are
	 * escaped first, so A"B becomes A\"B. Any other type id yields an empty string. The two cases
	 * differ only in the "type" text.
	 */
	@Override
	protected String formatJsonINCL(Integer iInclTypeId, String iInclName){
		StringBuffer metaData = new StringBuffer();
		iInclName = StringUtils.replace(iInclName, "\"", "\\\"");
		switch (iInclTypeId)
		{
		case ICLClassifierConstants.ILECL_EXTERNAL_FILE:
			// DCLF
			metaData.append("\"").append("type").append("\":\"ILE CL External file");
			metaData.append("\"");			
			metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
			metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
			metaData.append(", \"").append("resourceType").append("\":\"").append("*FILE").append("\"");
			break;
		case ICLClassifierConstants.OPMCL_EXTERNAL_FILE:
			// DCLF
			metaData.append("\"").append("type").append("\":\"OPM CL External file");
			metaData.append("\"");			
			metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
			metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
			metaData.append(", \"").append("resourceType").append("\":\"").append("*FILE").append("\"");
			break;
		}
		return metaData.toString();
	}
}
