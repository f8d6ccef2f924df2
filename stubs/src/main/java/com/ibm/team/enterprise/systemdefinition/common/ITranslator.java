// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a translator (a build step) of the system definitions.
package com.ibm.team.enterprise.systemdefinition.common;

/**
 * A translator: one step of a language definition.
 */
public interface ITranslator {
}
