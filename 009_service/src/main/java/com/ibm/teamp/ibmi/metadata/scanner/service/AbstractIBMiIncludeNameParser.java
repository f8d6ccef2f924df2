/*
 * Splits an IBM i include reference into library, file and member. parse resets and refills the
 * fields that the getters read, so one reusable instance reflects only the last name parsed.
 * Subclasses supply the file name used when the reference gives only a member.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service;

public abstract class AbstractIBMiIncludeNameParser implements IIBMiIncludeNameParser {
	protected String name = null;
	protected String libName = null;
	protected String fileName = null;
	protected String mbrName = null;
	protected String fileTypeName = QSYS;
	protected boolean useDefaultName = false;

	public String getFileName() {
		return fileName;
	}

	public String getLibName() {
		return libName;
	}
	
	public String getMbrName() {
		return mbrName;
	}

	public void parse(String name) {
		this.name = name;
		// The parser is reused, so drop the results of the previous name
		fileTypeName = QSYS;
		useDefaultName = false;
		libName = null;
		fileName = null;
		mbrName = null;
		
		int spaceLoc = name.indexOf(' ');
		if (spaceLoc > -1) {
			fileTypeName = IFS;	// Anything with spaces must be IFS
			return;
		}
		// split drops trailing empty strings: "/A/B" gives ["", "A", "B"], three tokens, so it is
		// IFS, while "LIB/" gives ["LIB"] and is read as member LIB in *LIBL.
		String[] tokens = name.split("/");
		if (tokens.length >= 3) {	// Absolute from '/'?
			fileTypeName = IFS;
			return;
		}
		String leftOver = "";
		if (tokens.length == 1) {
			libName = LIBL;
			leftOver = tokens[0];
		} else if (tokens.length == 2) {
			libName = tokens[0];
			leftOver = tokens[1];
		}
		
		// For example, "QRPGLESRC,MBR1" gives file QRPGLESRC and member MBR1, and "MBR1" alone
		// takes the default file. "," splits into no parts and leaves both names null.
		String[] fileParts = leftOver.split(",");
		if (fileParts.length >= 2) {
			fileName = fileParts[0];
			mbrName = fileParts[1];
		} else if (fileParts.length == 1) {
			fileName = getDefaultFileName();
			useDefaultName = true;
			mbrName = fileParts[0];
		}
	}
	
	public void parseFileName(String name) {
		parse(name);
	}
	
	public String getFileNameType() {
		return fileTypeName;
	}
	
	abstract public String getDefaultFileName();
	
	public boolean defaultFileNameFilled() {
		return useDefaultName;
	}
}
