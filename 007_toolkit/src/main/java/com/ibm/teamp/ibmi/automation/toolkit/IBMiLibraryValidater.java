/*
 * Sorts a list of library names into existing and missing lists on the host. All the remote
 * lookups happen in the constructor, and any failure there propagates out of it. The getters only
 * return or count the finished lists.
 */
package com.ibm.teamp.ibmi.automation.toolkit;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.ISeriesListObjects;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectNameOnly;

import java.util.ArrayList;
import java.util.List;

public class IBMiLibraryValidater {
	
	AS400 as400;
	List<String> existingLibraries = new ArrayList<String>();
	List<String> missingLibraries;
	
	public IBMiLibraryValidater (AS400 as400, List<String> libraries) throws Exception {
		this.as400 = as400;
		missingLibraries = new ArrayList<String>();

		for (String library: libraries) {
			
			// Each name becomes a filter for an object of that name with type *LIB in QSYS. Each
			// lookup uses its own list call.
			ISeriesObjectFilterString objectFilterString =  new ISeriesObjectFilterString();
			objectFilterString.setObject(library);
			objectFilterString.setObjectType("*LIB");
			objectFilterString.setLibrary("QSYS");
			
			ISeriesListObjects listObjects = new ISeriesListObjects(as400);
			
			List objectList = listObjects.getList(objectFilterString);
			
			// Only exactly one name-only result counts as existing. Zero, several or other results
			// mark the library missing. Names keep their input order, and duplicates are kept.
			if ( objectList.size()==1 && objectList.get(0) instanceof IISeriesHostObjectNameOnly) { 
				// Library is valid
				existingLibraries.add(library);
			} else {
				// Library does not exist
				missingLibraries.add(library);
			}
		}
	}

	public List<String> getExistingObjects() throws Exception {
		return existingLibraries;
	}
	public List<String> getMissingLibraries() {
		return missingLibraries;
	}
	public int numberOfMissingLibraries (){
		return missingLibraries.size();
	}
}
