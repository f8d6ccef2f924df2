// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the location of an IBM i library or member.
package com.ibm.team.enterprise.scmee.ibmi;

import com.ibm.team.filesystem.client.ILocation;

/**
 * A location on the IBM i, given by its IFS path.
 */
public class IBMiLibraryLocation implements ILocation {

	private final String path;

	public IBMiLibraryLocation(String path, Object connection, Object library, Object member) {
		this.path = path;
	}

	public String toString() {
		return path;
	}
}
