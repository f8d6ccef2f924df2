/*
 * Turns each DDS include into JSON fields for output. The type id from a parser's getTypeId
 * selects the label: 1 PF, 2 LF, 3 DSPF, 4 PRTF, each reported with fileTypeCd USE as a *FILE
 * resource.
 */
package com.ibm.teamp.classify.dds;

import com.ibm.teamp.classify.BaseClassifierMetaDataHelper;
import com.ibm.teamp.classify.utils.StringUtils;

public class DDSClassifierMetaDataHelper extends BaseClassifierMetaDataHelper {

	public DDSClassifierMetaDataHelper(String outputFormat) {
		super(outputFormat);
	}


	
	/**
	 * Returns only the comma-separated fields, with no enclosing braces.
	 */
	protected String formatJsonINCL(Integer iInclTypeId, String iInclName)
    {
        StringBuffer metaData = new StringBuffer();
        // Puts a backslash before each double quote in the name, so the quote cannot close the
        // JSON string early.
        iInclName = StringUtils.replace(iInclName, "\"", "\\\"");
        switch(iInclTypeId.intValue())
        {
        case IDDSClassifierConstants.PF_EXTERNAL_FILE:
            metaData.append("\"").append("type").append("\":\"PF External file\"");
            metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("*FILE").append("\"");
            break;
            
        case IDDSClassifierConstants.LF_EXTERNAL_FILE:
            metaData.append("\"").append("type").append("\":\"LF External file\"");
            metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("*FILE").append("\"");
            break;
            
        case IDDSClassifierConstants.DSPF_EXTERNAL_FILE:
            metaData.append("\"").append("type").append("\":\"DSPF External file\"");
            metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("*FILE").append("\"");
            break;

        case IDDSClassifierConstants.PRTF_EXTERNAL_FILE:
            metaData.append("\"").append("type").append("\":\"PRTF External file\"");
            metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("*FILE").append("\"");
            break;

        // Any other type id yields an empty string, so no fields are written for that include.
        default:
        }
        return metaData.toString();
    }

}
