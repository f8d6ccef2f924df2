// Stand-in for IBM Rational Developer for i (not available here): hands out the one connection of a build.
package com.ibm.etools.iseries.util;

import com.ibm.as400.access.AS400;

/**
 * Holds the connection the build uses.
 */
public class AS400Factory {

	private static final AS400Factory INSTANCE = new AS400Factory();

	private final AS400 system = new AS400();

	public static AS400Factory getInstance() {
		return INSTANCE;
	}

	public AS400 getAS400() {
		return system;
	}
}
