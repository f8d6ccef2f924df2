// Stand-in for Rational Team Concert Enterprise Extensions (not available here): supplies the scan properties of a file.
package com.ibm.team.enterprise.metadata.scanner.common;

import java.util.Map;

/**
 * Makes the properties that a scanner is given for one file.
 */
public interface IPropertyProvider {

	Map<String, String> getProperties(ScanFileDesc fileDesc) throws Exception;
}
