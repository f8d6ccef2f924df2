package com.ibm.teamp.ibmi.metadata.scanner.service;

/**
 * Parses an IBM i object name of the form LIBRARY/OBJECT into its parts.
 * Without a library part the library is *LIBL; names with more than
 * one '/' are left unparsed.
 */
public class IBMiObjectNameParser implements IIBMiObjectNameParser {

	private String name = null;
	private String libName = null;
	private String fileName = null;
	private String fileTypeName = QSYS;

	public String getFileName() {
		return fileName;
	}

	public String getLibName() {
		return libName;
	}

	/**
	 * Only one- and two-part names set lib and file. "QGPL/ORDERS" gives lib QGPL and file ORDERS,
	 * while "ORDERS" gives *LIBL. The file type always stays QSYS.
	 */
	public void parse(String name) {
		this.name = name;
		
		String[] tokens = name.split("/");
		if (tokens.length >= 3) {	// Absolute from '/'?
			return;
		}
		if (tokens.length == 1) {
			libName = LIBL;
			fileName = tokens[0];
		} else if (tokens.length == 2) {
			libName = tokens[0];
			fileName = tokens[1];
		}
	}

	public String getFileNameType() {
		return fileTypeName;
	}
}
