// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the result a metadata scanner hands to the scanning service.
package com.ibm.team.enterprise.metadata.scanner;

/**
 * The data a scanner found in one file.
 */
public interface IScannerData {

	/**
	 * @return the dependency data of the scanned file, or null
	 */
	IDependencyData getDependencyData();
}
