// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a general (not dependency) metadata property.
package com.ibm.team.enterprise.metadata.scanner;

/**
 * A general metadata property of a scanned file.
 */
public interface IGeneralProperty {
}
