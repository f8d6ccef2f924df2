package com.ibm.teamp.classify.cobol;

import com.ibm.teamp.classify.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Metadata helper for IBM i COBOL. Native COPY includes are reported once per
 * IBM i COBOL source file (QCBLLESRC and QLBLSRC), and externally described
 * files are reported as *FILE resources.
 */
public class IBMICOBOLClassifierMetaDataHelper extends COBOLClassifierMetaDataHelper {

	public IBMICOBOLClassifierMetaDataHelper(String outputFormat) {
		super(outputFormat);
	}
	
	/**
	 * Formats one include entry as JSON fields.
	 *
	 * @param iInclTypeId the include type
	 * @param iInclName the include name; for type 4 it carries " DD=" followed by the source file
	 * @return the JSON fields for the include
	 */
        protected String formatJsonINCL(Integer iInclTypeId, String iInclName)
    {
        StringBuffer metaData = new StringBuffer();
        // Escape double quotes so the name can sit inside a JSON string value.
        iInclName = StringUtils.replace(iInclName, "\"", "\\\"");
        switch(iInclTypeId.intValue())
        {
        case 3:
            metaData.append("\"").append("type").append("\":\"COPY\"");
            metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"").append("INCL").append("\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
            break;
            
        // Type 4 is built only by getCompletJSONString from a native COPY, with the source file
        // appended after " DD=".
        case 4:
            metaData.append("\"").append("type").append("\":\"COPY\"");
            // A type 4 name must contain " DD=". Without it tokens has one element, and tokens[1]
            // throws ArrayIndexOutOfBoundsException. Example: "CUSTREC DD=QCBLLESRC" gives name
            // CUSTREC and ddName QCBLLESRC.
            String[] tokens = iInclName.split(" DD=");
            metaData.append(", \"").append("name").append("\":\"").append(tokens[0]).append("\"");
            metaData.append(", \"ddName\":\"").append(tokens[1]).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"").append("INCL").append("\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
            break;
            
        case 5:
            metaData.append("\"").append("type").append("\":\"++INCLUDE\"");
            metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"").append("INCL").append("\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
            break;
            
        case 6:
            metaData.append("\"").append("type").append("\":\"-INC\"");
            metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"").append("INCL").append("\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
            break;
            
        case 7:
            metaData.append("\"").append("type").append("\":\"SQL INCLUDE\"");
            metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"").append("INCL").append("\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
            break;
            
        // External files are the only entries written with fileTypeCd USE and resourceType *FILE;
        // every other type uses INCL and MBR.
        case ICOBOLClassifierConstants.IBMI_COBOL_EXTERNAL_FILE:
            metaData.append("\"").append("type").append("\":\"");
            metaData.append(ICOBOLClassifierConstants.IBMI_EXTERNAL_FILE_TYPE).append("\"");
            metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"");
            metaData.append(ICOBOLClassifierConstants.USE).append("\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("*FILE").append("\"");
            break;
        // Unrecognised type ids are still written, with type "unknown".
        default:
            metaData.append("\"").append("type").append("\":\"unknown\"");
            metaData.append(", \"").append("name").append("\":\"").append(iInclName).append("\"");
            metaData.append(", \"").append("fileTypeCd").append("\":\"").append("INCL").append("\"");
            metaData.append(", \"").append("resourceType").append("\":\"").append("MBR").append("\"");
        }
        // Only the fields are returned, with no enclosing braces and no leading comma.
        return metaData.toString();
    }
    
   
  
    /**
     * Adds the includes referenced by this object to the JSON output.
     *
     * Native COPY includes (type 3) are added as type 4 twice, once with the
     * QCBLLESRC and once with the QLBLSRC source file as DD name.
     *
     * @param iInclList the includes, keyed by include type
     * @param firstIncl whether no include has been written yet
     * @return whether no include has been written yet
     */
    protected boolean getCompletJSONString(Map iInclList, boolean firstIncl)
    {

        // The map is raw. Keys must be Integer type ids and values must be Sets of String names,
        // or the casts throw ClassCastException.
        for (Iterator i = iInclList.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry)i.next();
            Set values = (Set)e.getValue();
            for (Object value :  values)
            {
                Integer inclTypeId = (Integer)e.getKey();
                String inclName = (String)value;

                // Type 3 is never written as itself. Each native COPY becomes two type 4 entries,
                // one per IBM i COBOL source file.
                if (inclTypeId.intValue() == 3)
                {
                    // 3 + 1 = 4, boxed back into an Integer.
                    inclTypeId = inclTypeId.intValue() + 1;
                    String includeName = inclName + " DD=" + "QCBLLESRC";
                    // The flag returned by each call is passed to the next, so the second entry
                    // sees that the first was written.
                    firstIncl = getJSONString(firstIncl, inclTypeId, includeName);
                    includeName = inclName + " DD=" + "QLBLSRC";
                    firstIncl = getJSONString(firstIncl, inclTypeId, includeName);
                    // Skip the general call below so the type 3 entry is not also written under
                    // its own type.
                    continue;
                }
                
                firstIncl = getJSONString(firstIncl, inclTypeId, inclName);
            }
        }
        return firstIncl;
    }
}
