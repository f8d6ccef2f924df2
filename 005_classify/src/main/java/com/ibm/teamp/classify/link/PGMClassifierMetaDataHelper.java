/*
 * Turns one program or service program include into the inner fields of a JSON object, without
 * braces. The include type id set by the record parsers chooses the type, fileTypeCd and
 * resourceType.
 */
package com.ibm.teamp.classify.link;

import com.ibm.teamp.classify.BaseClassifierMetaDataHelper;
import com.ibm.teamp.classify.utils.StringUtils;

public class PGMClassifierMetaDataHelper extends BaseClassifierMetaDataHelper {

	public PGMClassifierMetaDataHelper(String iOutputFormat) {
		super(iOutputFormat);
	}

	protected String formatJsonINCL(Integer iInclTypeId, String iInclName) {
		StringBuffer metaData = new StringBuffer();
		// Escapes double quotes so the name stays a single JSON string; for example, A"B becomes
		// A\"B.
		iInclName=StringUtils.replace(iInclName,"\"", "\\\"");
		// Ids 1 to 4 differ only in type and resourceType. An id outside 1 to 5 matches no case
		// and yields an empty string, and a null id throws when it is unboxed.
		switch(iInclTypeId){
			case IPGMClassifierConstants.PGM_EXTERNAL_MODULE:
				// For example, id 1 with name MOD1 gives "type":"PGM External file",
				// "name":"MOD1", "fileTypeCd":"USE", "resourceType":"*MODULE".
				metaData.append("\"").append("type").append("\":\"PGM External file\"");
				metaData.append(", \"").append("name").append("\":\"" + iInclName + "\"");
				metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
				metaData.append(", \"").append("resourceType").append("\":\"*MODULE\"");
				break;
			case IPGMClassifierConstants.PGM_EXTERNAL_SRVPGM:
				metaData.append("\"").append("type").append("\":\"PGM External file\"");
				metaData.append(", \"").append("name").append("\":\"" + iInclName + "\"");
				metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
				metaData.append(", \"").append("resourceType").append("\":\"*SRVPGM\"");
				break;
			case IPGMClassifierConstants.SRVPGM_EXTERNAL_MODULE:
				metaData.append("\"").append("type").append("\":\"SRVPGM External file\"");
				metaData.append(", \"").append("name").append("\":\"" + iInclName + "\"");
				metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
				metaData.append(", \"").append("resourceType").append("\":\"*MODULE\"");
				break;
			case IPGMClassifierConstants.SRVPGM_EXTERNAL_SRVPGM:
				metaData.append("\"").append("type").append("\":\"SRVPGM External file\"");
				metaData.append(", \"").append("name").append("\":\"" + iInclName + "\"");
				metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
				metaData.append(", \"").append("resourceType").append("\":\"*SRVPGM\"");
				break;
			// The export source member is recorded as an INCL of a member, not as a USE of an
			// object.
			case IPGMClassifierConstants.SRVPGM_EXPORT_FILE:
				metaData.append("\"").append("type").append("\":\"SRVPGM Export file\"");
				metaData.append(", \"").append("name").append("\":\"" + iInclName + "\"");
				metaData.append(", \"").append("fileTypeCd").append("\":\"INCL\"");
				metaData.append(", \"").append("resourceType").append("\":\"MBR\"");
				break;
		}
		return (metaData.toString());
	}

}
