// Stand-in for Rational Team Concert Enterprise Extensions (not available here): one dependency a scanner found.
package com.ibm.team.enterprise.metadata.scanner;

import java.util.List;

/**
 * One dependency of a scanned file.
 */
public interface IDependencyProperty {

	String getDependencyLogicalName();

	String getDependencyReferenceType();

	String getDependencyFileType();

	String getDependencyPath();

	List<IGeneralProperty> getExtendedProperties();
}
