// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the dependency data of one scanned file.
package com.ibm.team.enterprise.metadata.scanner;

import java.util.List;

/**
 * The file type, language, logical name and dependencies of a scanned file.
 */
public interface IDependencyData {

	String getFileType();

	String getLanguage();

	String getLogicalName();

	List<IDependencyProperty> getDependencies();

	List<IGeneralProperty> getProperties();
}
