/*
 * Turns a classifier's JSON result into scanner data: createDependencyMetadata reads the
 * "classify" object for file type, language and logical name, and createDependencies adds one
 * dependency per reference object. Each reference name is rewritten by convertToFilterString into
 * an IBM i object or member filter string. It uses the object parser for *FILE, *MODULE and
 * *SRVPGM and the include parser for MBR. Both parsers keep state and are shared by all calls, so
 * each parse is read back before the next one starts.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service;

import com.ibm.etools.iseries.comm.filters.ISeriesMemberFilterString;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.team.enterprise.metadata.scanner.IDependencyData;
import com.ibm.team.enterprise.metadata.scanner.IScannerData;
import com.ibm.team.json.JSONArray;
import com.ibm.team.json.JSONObject;
import com.ibm.teamp.metadata.server.util.scannerdata.PScannerData;
import com.ibm.teamp.metadata.server.util.scannerdata.PScannerDependencyData;

import java.io.StringReader;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is the base IBM i dependency metadata generator. It is responsible for
 * converting our JSON string into a ScannerData object (IScannerData).
 */
public class BaseIBMiDependencyMetadataGenerator {
	/**
	 * Parses MBR reference names; the caller passes one that matches the source language.
	 */
	private IIBMiIncludeNameParser nameParser;	
	private static Log logger = LogFactory.getLog(BaseIBMiDependencyMetadataGenerator.class);
	private boolean debug = false;	// To print logging statements
	
	private IIBMiObjectNameParser objParser;

	public BaseIBMiDependencyMetadataGenerator(IIBMiIncludeNameParser nameParser) {
		this.nameParser = nameParser;
		// The default object parser handles LIB/OBJ names and bare OBJ names, giving a bare name
		// the library *LIBL.
		objParser = new IBMiObjectNameParser();
	}
	
	public BaseIBMiDependencyMetadataGenerator(IIBMiIncludeNameParser nameParser, IIBMiObjectNameParser objParser) {
		this.nameParser = nameParser;
		this.objParser = objParser;
	}
	
	public IScannerData createDependencyMetadata(String jsonString, String fileName) {		
		PScannerData data = new PScannerData();
		// Any failure, such as malformed JSON, is logged below, and the data filled so far is
		// returned instead of an exception.
		try {
			JSONObject jsonObj = JSONObject.parse(new StringReader(jsonString));

			ArrayList<JSONObject> incFileList = new ArrayList<JSONObject>();
			
			// get reference data
			if (jsonObj.get("classify") instanceof JSONObject) {
				JSONObject classify = (JSONObject) jsonObj.get("classify");
				
				String fileType = classify.containsKey("fileTypeCd") ? classify.get("fileTypeCd").toString() : "";
				String language = classify.containsKey("languageCd") ? classify.get("languageCd").toString()  : "";
				
				data.setFileType(fileType);
				data.setLanguage(language);
				
				
				String logicalName = "";
				if ( classify.containsKey("logicalName")) {
					logicalName = classify.get("logicalName").toString();
				}

				// Falls back to the scanned file name without its last extension, e.g.
				// "ORDERS.RPGLE" gives "ORDERS"; a name with no dot keeps the empty logical name.
				if (logicalName == null || logicalName.length() == 0) {
					// Logical name is null. Pull the filename without the extension
					if (fileType != null ) {
						int idx = fileName.lastIndexOf('.');
						if (idx > -1) {
							logicalName = fileName.substring(0, idx);
						}
					}
				}
				
				if (classify.get("references") instanceof JSONArray) {					
					JSONArray references = (JSONArray) classify.get("references");
					createDependencies(references, data);
				}
				
				// Read after the references are added; if there is no dependency data, the logical
				// name is not recorded.
				IDependencyData dependencyData = data.getDependencyData();
				if (dependencyData != null) {
					((PScannerDependencyData) dependencyData).setLogicalName(logicalName);
				}
				
						
				if (debug) {
					printMetadata(data);
				}
			}
		} catch (Exception e) {
			logger.error("Unable to create dependency metadata for " + fileName, e);
		}
		
		return data;
	}
	
	protected void createDependencies(JSONArray references, 
										  PScannerData metadata) {
				
		// Elements that are not JSON objects are skipped.
		for (int i = 0; i < references.size(); ++i) {
			if (references.get(i) instanceof JSONObject) {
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
				
				// Without both name and resourceType the dependency is still added, with an empty
				// logical name and path.
				if (containName && containType) {
					String filterString = convertToFilterString(rawName,
							resourceType, referenceType);
					
					// The logical name is read back out of the filter string: the object part for
					// object types and the member part for MBR. Any other resource type leaves
					// both the logical name and the path empty, since convertToFilterString
					// returns "" for it.
					if (resourceType.equalsIgnoreCase("*FILE")
							|| resourceType.equalsIgnoreCase("*MODULE")
							|| resourceType.equalsIgnoreCase("*SRVPGM")) {
						ISeriesObjectFilterString objFilterString = new ISeriesObjectFilterString(
								filterString);
						logicalName = objFilterString.getObject();
					} else if (resourceType.equalsIgnoreCase("MBR")) {
						ISeriesMemberFilterString mbrFilterString = new ISeriesMemberFilterString(
								filterString);
						logicalName = mbrFilterString.getMember();
					}
					logicalPath = filterString;
				}
				metadata.addDependencyData(logicalName, referenceType, 
											   fileTypeCd,  logicalPath);
			}
		}
	}
	
	private void printMetadata(IScannerData metadata) {
		logger.warn("---------------------------------------------------------");
		logger.warn(metadata.getDependencyData().toString());
	}
	
	protected String convertToFilterString(String rawReferenceName, String type,
			String referenceType) {
		// For an object reference, "MYLIB/CUST" with type *file gives library MYLIB, object CUST
		// and type *FILE, upper-cased. A bare "CUST" gets library *LIBL.
		if (type.equalsIgnoreCase("*FILE") || type.equalsIgnoreCase("*MODULE")
				|| type.equalsIgnoreCase("*SRVPGM")) {
			objParser.parse(rawReferenceName);
			ISeriesObjectFilterString objFilterString = new ISeriesObjectFilterString();
			objFilterString.setLibrary(objParser.getLibName());
			objFilterString.setObject(objParser.getFileName());
			objFilterString.setObjectType(type.toUpperCase());
			return objFilterString.toString();
		} else if (type.equalsIgnoreCase("MBR")) {
			nameParser.parse(rawReferenceName);
			ISeriesMemberFilterString mbrFilterString = new ISeriesMemberFilterString();
			mbrFilterString.setLibrary(nameParser.getLibName());
			// For an SQL INCLUDE whose text named no file, the parser's default file is replaced
			// by the wildcard "*" with object type *FILE:PF*-SRC. The match on "SQL INCLUDE" is
			// case-sensitive.
			if (referenceType != null
					&& referenceType.contains("SQL INCLUDE")
					&& nameParser.defaultFileNameFilled()) {
				mbrFilterString.setFile("*");
				mbrFilterString.setObjectType("*FILE:PF*-SRC");
			} else {
				mbrFilterString.setFile(nameParser.getFileName());
			}
			mbrFilterString.setMember(nameParser.getMbrName());			
			// The member type is always the wildcard.
			mbrFilterString.setMemberType("*");
			return mbrFilterString.toString();
		} else {
			return "";
		}
	}
	
	public IIBMiIncludeNameParser getIncludeNameParser() {
		return nameParser;
	}
	
	public IIBMiObjectNameParser getObjectNameParser() {
		return objParser;
	}
	
}
