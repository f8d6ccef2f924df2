// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the IBM i platform of system definitions.
package com.ibm.team.enterprise.systemdefinition.common.model;

/**
 * The IBM i platform of system definitions.
 */
public interface IIBMiPlatformObject {
}
