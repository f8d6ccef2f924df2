package com.ibm.teamp.deployment.toolkit.util;

public class IBMiDeleteObjectCommand {

	/**
	 * Construct the IBM i "DeleteObject" CL command for the specified
	 * libraryName, objectName, and objectType
	 * @param libraryName library that contains the object
	 * @param objectName name of the object to delete
	 * @param objectType IBM i object type, with or without a leading *
	 * @return the delete command
	 */
	public static String getDeleteObjectCommand(String libraryName, String objectName, String objectType) {
		
		//remove any beginning * in objectType
		String objTypeLocal = objectType;
		if ( objTypeLocal.startsWith( "*" )) {
			objTypeLocal = objTypeLocal.substring( 1 );
		}
		
		// Default is DLT plus the type, e.g. "*PGM" gives "DLTPGM".
		String cmd = "DLT" + objTypeLocal;
		
		// These types use shortened command names rather than DLT plus the full type.
		if ( "FILE".equals( objTypeLocal )) {
			cmd = "DLTF";
		}else if ( "MODULE".equals( objTypeLocal )) {
			cmd = "DLTMOD";
		}else if ( "MENU".equals( objTypeLocal )) {
			cmd = "DLTMNU";
		}
		
		// Gives e.g. "DLTF  MYLIB/MYFILE".
		cmd += "  " + libraryName + "/" + objectName;
		return cmd;
	}
}
