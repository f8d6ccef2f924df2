// Stand-in for IBM Rational Developer for i (not available here): an IBM i object known by its name.
package com.ibm.etools.iseries.comm.interfaces;

/**
 * An object known by its library and name.
 */
public interface IISeriesHostObjectNameOnly {

	String getLibrary();

	String getName();
}
