// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a dependency a scanner found, by name.
package com.ibm.team.enterprise.dependencyset.common;

/**
 * A logical dependency: the name a source file refers to, the kind of
 * reference and the path it was given with (e.g. <code>*LIBL/QRPGLESRC</code>).
 */
public interface ILogicalDependency {

	String getName();

	String getType();

	String getPath();
}
