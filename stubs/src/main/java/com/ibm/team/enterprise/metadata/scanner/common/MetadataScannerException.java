// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the failure of a scan.
package com.ibm.team.enterprise.metadata.scanner.common;

/**
 * Thrown when a file cannot be scanned.
 */
public class MetadataScannerException extends Exception {

	private static final long serialVersionUID = 1L;
}
