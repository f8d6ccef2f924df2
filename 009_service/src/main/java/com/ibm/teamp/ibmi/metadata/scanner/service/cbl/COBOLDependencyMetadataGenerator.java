/*
 * Turns a JSON array of scanned references into dependency rows on a PScannerData. Each object
 * entry is read for name, type, fileTypeCd and resourceType. When both name and resourceType are
 * present, an IBM i filter string is built, either from the entry's ddName through the COBOL
 * include-name parser or through the base class's convertToFilterString. The object or member name
 * is then read back out of that filter string according to the resource type, and one dependency
 * row is added for each object entry.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.cbl;

import com.ibm.etools.iseries.comm.filters.ISeriesMemberFilterString;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.team.json.JSONArray;
import com.ibm.team.json.JSONObject;
import com.ibm.teamp.ibmi.metadata.scanner.service.BaseIBMiDependencyMetadataGenerator;
import com.ibm.teamp.ibmi.metadata.scanner.service.DependencyProperty;
import com.ibm.teamp.ibmi.metadata.scanner.service.IIBMiIncludeNameParser;
import com.ibm.teamp.metadata.server.util.scannerdata.PScannerData;

public class COBOLDependencyMetadataGenerator extends BaseIBMiDependencyMetadataGenerator {
    
    /**
     * The no-argument parser is the non-OPM one, so a reference that splits into no tokens falls
     * back to QCBLLESRC as its file.
     */
    public COBOLDependencyMetadataGenerator() {
        super(new COBOLIncludeNameParser());
    }
    
    @Override
    protected void createDependencies(JSONArray references, PScannerData metadata) {
        // The parser is stateful: parseFileName sets the library and file that getLibName and
        // getFileName return, so those reads must follow the parse for the same entry.
        IIBMiIncludeNameParser nameParser = getIncludeNameParser();
        getObjectNameParser();
        for (int i = 0; i < references.size(); i++) {
            // Array entries that are not JSON objects add no row at all.
            if (references.get(i) instanceof JSONObject) {
            	DependencyProperty property = new DependencyProperty();
            	property.setDependencyPath("");
                JSONObject dependency = (JSONObject) references.get(i);
                String rawName = "";
                String resourceType = "";
                String referenceType = "";
                String fileTypeCd = "";
                String logicalName = "";
                String logicalPath = "";
                boolean containName = false;
                boolean containType = false;
                if (dependency.containsKey("name")) {
                	rawName = dependency.get("name").toString();
                    containName = true;
                }
                if (dependency.containsKey("type")) {
                   referenceType = dependency.get("type").toString();
                }
                if (dependency.containsKey("fileTypeCd")) {
                	fileTypeCd = dependency.get("fileTypeCd").toString();
                }
                if (dependency.containsKey("resourceType")) {
                    resourceType = dependency.get("resourceType").toString();
                    containType = true;
                }
                // Without both keys, logicalName and logicalPath stay empty, and a row with an
                // empty name and path is still added below.
                if (containName && containType) {
                	String filterString = "";
                	// check ddname is to be populated then the path
                	if (dependency.containsKey("ddName")) {
                		String ddName = dependency.get("ddName").toString();
                		// For example, ddName MYLIB-SRCF gives library MYLIB and file SRCF, while
                		// a bare SRCF gives library *LIBL; the reference name becomes the member.
                		nameParser.parseFileName(ddName);
                		String lName = nameParser.getLibName();
                		String fName = nameParser.getFileName();
	                	filterString = convertCBLToFilterString(lName, fName, rawName);
                	} else {
                      filterString = convertToFilterString(rawName, resourceType, referenceType);
                	}
                    // A resourceType other than *FILE or MBR (compared ignoring case) leaves
                    // logicalName empty, while logicalPath is still set to the filter string.
                    if (resourceType.equalsIgnoreCase("*FILE")) {
                        ISeriesObjectFilterString objFilterString = new ISeriesObjectFilterString(filterString);
                        logicalName = objFilterString.getObject();
                    } else if (resourceType.equalsIgnoreCase("MBR")) {
                        ISeriesMemberFilterString mbrFilterString = new ISeriesMemberFilterString(filterString);
                        logicalName = mbrFilterString.getMember();
                    }
                    logicalPath = filterString;
                }
                metadata.addDependencyData(logicalName, referenceType, fileTypeCd, logicalPath);
            }
        }
    }
    
protected String convertCBLToFilterString(String libName, String fileName, String mbrName) {
        
        // create a basic member filter string
        ISeriesMemberFilterString mbrFilterString = new ISeriesMemberFilterString();
        
        // set the library, file, member and member type in the filter string
        mbrFilterString.setLibrary(libName);
        mbrFilterString.setFile(fileName);
        mbrFilterString.setMember(mbrName);
        // The asterisk lets the filter match a member of any member type.
        mbrFilterString.setMemberType("*");
        
        
        // return the member filter string
        return mbrFilterString.toString();
    }
    
}
