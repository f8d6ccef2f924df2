// Stand-in for IBM Installation Manager (not available here): the id of an offering or a feature.
package com.ibm.cic.common.core.model;

/**
 * The id of an offering or a feature.
 */
public class SimpleIdentity {

	private final String id;

	public SimpleIdentity(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
