package com.ibm.teamp.ibmi.metadata.scanner.service;

/**
 * Splits include names into library, file and member. The getters reflect only the last parse
 * call.
 */
public interface IIBMiIncludeNameParser {
	/**
	 * Values reported by getFileNameType, plus the *LIBL library placeholder.
	 */
	public static final String QSYS = "QSYS";
	public static final String IFS = "IFS";
	public static final String AMBIGUOUS = "AMBIGUOUS";
	public static final String LIBL = "*LIBL";
	
	/**
	 * Parse given string into component parts.
	 * @param name
	 */
	public void parse(String name);
	/**
	 * @return the nameType
	 */
	public String getFileNameType();
	/**
	 * @return the lib
	 */
	public String getLibName();

	/**
	 * @return the name
	 */
	public String getFileName();
	
	/**
	 * @return the member name
	 */
	public String getMbrName();
	
	public boolean defaultFileNameFilled();	// File name not in string; the default file name was used
	
	public void parseFileName(String name);
}
