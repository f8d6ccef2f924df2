// Stand-in for IBM Rational Developer for i (not available here): an IBM i object with its type, attribute, text and change date.
package com.ibm.etools.iseries.comm.interfaces;

import java.util.Date;

/**
 * An object of a list: library, name, type (with its '*'), attribute, text and change date.
 */
public class ISeriesHostObjectBasic extends ISeriesHostObjectNameOnly implements IISeriesHostObjectBasic {

	private String file;
	private String type;
	private String subType;
	private String description;
	private Date dateModified;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getDateModified() {
		return dateModified;
	}

	public void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}

	String typeKey() {
		return type;
	}

	public String toString() {
		return getLibrary() + "/" + getName() + " " + type; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
