// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the base of the scanners the scanning service runs.
package com.ibm.team.enterprise.metadata.scanner.common;

import com.ibm.team.enterprise.metadata.scanner.IMetadataValueType;
import com.ibm.team.enterprise.metadata.scanner.IScannerData;

import java.io.InputStream;
import java.util.Map;

/**
 * A scanner of file contents. The scanning service creates it, calls
 * {@link #scan(InputStream, Map)} with the properties an
 * {@link IPropertyProvider} made for the file, and shows {@link #getLabel()}.
 */
public abstract class AbstractFileMetadataScanner {

	public abstract IScannerData scan(InputStream fileContent, Map<String, String> properties) throws Exception;

	public abstract Map<String, IMetadataValueType> getGeneralMetadataTypes();

	public abstract String getLabel();
}
