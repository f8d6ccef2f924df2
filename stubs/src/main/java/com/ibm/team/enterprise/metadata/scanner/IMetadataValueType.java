// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the value type of a general metadata property.
package com.ibm.team.enterprise.metadata.scanner;

/**
 * The type of a general metadata value a scanner declares.
 */
public interface IMetadataValueType {
}
