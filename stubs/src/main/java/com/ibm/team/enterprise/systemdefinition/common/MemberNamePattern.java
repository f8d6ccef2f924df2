// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the pattern of member names of a platform.
package com.ibm.team.enterprise.systemdefinition.common;

/**
 * The pattern member names follow on the platform of the given object type.
 */
public class MemberNamePattern {

	public MemberNamePattern(Class<?> platformObject) {
	}
}
