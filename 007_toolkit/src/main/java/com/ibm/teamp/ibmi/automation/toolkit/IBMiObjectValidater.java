/*
 * Checks each parsed manifest object against the host during construction. Found objects go into a
 * list, and missing ones are gathered into a single space-separated text. The lookup filters on
 * the object's own name, type and library, with one list call per object.
 */
package com.ibm.teamp.ibmi.automation.toolkit;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.ISeriesListObjects;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectNameOnly;

import java.util.ArrayList;
import java.util.List;

public class IBMiObjectValidater {
	
	AS400 as400;
	List<ManifestObjectParser.IBMiObject> existingObjects = new ArrayList<ManifestObjectParser.IBMiObject>();
	StringBuffer missingObjects;
	
	public IBMiObjectValidater (AS400 as400, List<ManifestObjectParser.IBMiObject> deleteObjects) throws Exception {
		this.as400 = as400;
		missingObjects = new StringBuffer();

		for (ManifestObjectParser.IBMiObject deleteObject: deleteObjects) {
			
			ISeriesObjectFilterString objectFilterString =  new ISeriesObjectFilterString();
			objectFilterString.setObject(deleteObject.getObjectName());
			objectFilterString.setObjectType(deleteObject.getObjectType());
			objectFilterString.setLibrary(deleteObject.getLibrary());
			
			ISeriesListObjects listObjects = new ISeriesListObjects(as400);
			
			List objectList = listObjects.getList(objectFilterString);
			
			// A single name-only result means the object exists. Anything else is treated as
			// missing.
			if ( objectList.size()==1 && objectList.get(0) instanceof IISeriesHostObjectNameOnly) { 
				// Object is valid
				existingObjects.add(deleteObject);
			} else {
				// Object does not exist
				missingObjects.append(deleteObject.getLibrary()+'/'+deleteObject.getObjectName()+'.'+deleteObject.getObjectType()+' ');
			}
		}
	}

	public List<ManifestObjectParser.IBMiObject> getExistingObjects() throws Exception {
		return existingObjects;
	}
	public String getMissingObjects() {
		return missingObjects.toString();
	}
}
