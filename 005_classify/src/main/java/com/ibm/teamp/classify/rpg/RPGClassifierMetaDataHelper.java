package com.ibm.teamp.classify.rpg;

import com.ibm.teamp.classify.BaseClassifierMetaDataHelper;
import com.ibm.teamp.classify.utils.StringUtils;

/**
 * Formats RPG include entries for the classification JSON, keyed by the IRPGClassifierConstants
 * include type ids.
 */
public class RPGClassifierMetaDataHelper extends BaseClassifierMetaDataHelper {

	public RPGClassifierMetaDataHelper(String iOutputFormat) {
		super(iOutputFormat);
	}
	
	/**
	 * Converts the constants associated with an included resource to an appropriate JSON inclFile string
	 * @param iInclTypeId the include type
	 * @param iInclName the name of the included resource
	 * @return the JSON fragment
	 */
	@Override
	protected String formatJsonINCL(Integer iInclTypeId, String iInclName) {
		// The fragment has no surrounding braces; it is a comma-separated list of key/value pairs.
		StringBuffer metaData = new StringBuffer();

		// Double quotes are escaped so the name cannot end the JSON string early. Example: A"B
		// becomes A\"B.
		iInclName = StringUtils.replace(iInclName, "\"", "\\\"");

		// iInclTypeId is unboxed for the switch, so a null type id throws NullPointerException.
		switch (iInclTypeId) {
		case IRPGClassifierConstants.RPG_COPY_INCLUDE:
			metaData.append("\"").append("type").append("\":\"RPGLE COPY\"");
			//For engineering view display
			metaData.append(", \"").append("name").append("\":" + "\"" + iInclName + "\"");
			metaData.append(", \"").append("fileTypeCd").append("\":\"INCL\"");
			//identify resource type for relation ship evaluation
			metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
			break;
		// External files and external data structures map to fileTypeCd USE with resourceType
		// *FILE. All other types are included members (INCL, MBR).
		case IRPGClassifierConstants.RPG_EXTERNAL_FILE:
			metaData.append("\"").append("type").append("\":\"RPG External File\"");
			//For engineering view display
			metaData.append(", \"").append("name").append("\":" + "\"" + iInclName + "\"");
			metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
			//identify resource type for relation ship evaluation
			metaData.append(", \"").append("resourceType").append("\":\"").append("*FILE").append("\"");
			break;
		case IRPGClassifierConstants.RPG_EXTERNAL_DATA:
			metaData.append("\"").append("type").append("\":\"RPG External Data\"");
			//For engineering view display
			metaData.append(", \"").append("name").append("\":" + "\"" + iInclName + "\"");
			metaData.append(", \"").append("fileTypeCd").append("\":\"USE\"");
			//identify resource type for relation ship evaluation
			metaData.append(", \"").append("resourceType").append("\":\"").append("*FILE").append("\"");
			break;
		case IRPGClassifierConstants.RPG_EXEC_SQL_INCLUDE:
			metaData.append("\"").append("type").append("\":\"RPGLE SQL INCLUDE\"");
			//For engineering view display
			metaData.append(", \"").append("name").append("\":" + "\"" + iInclName + "\"");
			metaData.append(", \"").append("fileTypeCd").append("\":\"INCL\"");
			//identify resource type for relation ship evaluation
			metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
			break;
		case IRPGClassifierConstants.OPM_RPG_COPY:
			metaData.append("\"").append("type").append("\":\"RPG COPY\"");
			//For engineering view display
			metaData.append(", \"").append("name").append("\":" + "\"" + iInclName + "\"");
			metaData.append(", \"").append("fileTypeCd").append("\":\"INCL\"");
			//identify resource type for relation ship evaluation
			metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
			break;
		case IRPGClassifierConstants.OPM_RPG_EXEC_SQL:
			metaData.append("\"").append("type").append("\":\"RPG SQL INCLUDE\"");
			//For engineering view display
			metaData.append(", \"").append("name").append("\":" + "\"" + iInclName + "\"");
			metaData.append(", \"").append("fileTypeCd").append("\":\"INCL\"");
			//identify resource type for relation ship evaluation
			metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
			break;
		// An unrecognised type id still yields a complete entry, typed unknown and treated as an
		// included member.
		default:
			metaData.append("\"").append("type").append("\":\"unknown\"");
			//For engineering view display
			metaData.append(", \"").append("name").append("\":" + "\"" + iInclName + "\"");
			metaData.append(", \"").append("fileTypeCd").append("\":\"INCL\"");
			//identify resource type for relation ship evaluation
			metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
			break;
		}

		return metaData.toString();
	}
	

}
