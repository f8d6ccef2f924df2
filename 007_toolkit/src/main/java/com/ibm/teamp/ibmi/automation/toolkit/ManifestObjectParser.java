/*
 * Reads a manifest text file from the host IFS line by line. Each line shaped like
 * library/name.type becomes an object record of those three parts, and lines that do not match are
 * skipped. Records go into one list held by the parser instance and never cleared, so repeated
 * reads and direct findIBMiObjects calls all add to it.
 */
package com.ibm.teamp.ibmi.automation.toolkit;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileReader;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManifestObjectParser {
	
	public class IBMiObject {
		
		private String objectType;
		private String objectName;
		private String library;
		
		IBMiObject(String objectName, String objectType, String library) {
			this.objectName = objectName;
			this.objectType = objectType;
			this.library = library;
		}
		public String getObjectType() {
			return objectType;
		}
		public String getObjectName() {
			return objectName;
		}
		public String getLibrary() {
			return library;
		}
		
		public void setObjectType(String objectType) {
			this.objectType = objectType;
		}
		public void setObjectName(String objectName) {
			this.objectName = objectName;
		}
		public void setLibrary(String library) {
			this.library = library;
		}
		
	}
	
	List<IBMiObject> ibmiObjects = new ArrayList<IBMiObject>();
	BufferedReader manifestFile;
	
	public List<IBMiObject> getIBMiObjectsFromManifestFile (AS400 connection, String filename) throws FileNotFoundException, IOException {
		try {
			manifestFile= new BufferedReader( new IFSFileReader( new IFSFile(connection, filename) ));
		} catch (AS400SecurityException e) {
			e.printStackTrace();
		}
		String line;
		while ((line = manifestFile.readLine()) != null) {
			findIBMiObjects(line);
		}
		return ibmiObjects;
	}
	
	public boolean findIBMiObjects(String line) {
		// The greedy groups split at the last slash and the last dot. "MYLIB/PGM1.*PGM" gives
		// library MYLIB, name PGM1 and type *PGM. "A/B.C.D" gives library A, name B.C and type D.
		Pattern SAVFfileObject = Pattern.compile("(.*)/(.*)\\.(.*)");
		Matcher matchedSAVFfileObject = SAVFfileObject.matcher(line);
		if (matchedSAVFfileObject.find()) {
			// Found an object, create an instance and add it to the list 
			IBMiObject ibmiObject = new IBMiObject(matchedSAVFfileObject.group(2), matchedSAVFfileObject.group(3), matchedSAVFfileObject.group(1));
			ibmiObjects.add(ibmiObject);
			return true;
		}
		return false;
	}

	public List<IBMiObject> getIbmiObjects() {
		return ibmiObjects;
	}
	
}
