// Stand-in for Rational Team Concert Enterprise Extensions (not available here): an object a promotion copies.
package com.ibm.team.enterprise.build.common.promotion.impl;

import com.ibm.team.enterprise.build.common.promotion.IPromotableFile;

/**
 * An object a promotion copies.
 */
public class PromotableFile implements IPromotableFile {

	private final String name;
	private final boolean sequential;
	private long timestamp;
	private final String type;
	private String scmLocation;

	/**
	 * @param sequential whether the output is a sequential file rather than a library object
	 */
	public PromotableFile(String name, boolean sequential, long timestamp, String type) {
		this.name = name;
		this.sequential = sequential;
		this.timestamp = timestamp;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public boolean isSequential() {
		return sequential;
	}

	public String getType() {
		return type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getScmLocation() {
		return scmLocation;
	}

	public void setScmLocation(String scmLocation) {
		this.scmLocation = scmLocation;
	}
}
