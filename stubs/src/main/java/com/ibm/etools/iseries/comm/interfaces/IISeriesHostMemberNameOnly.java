// Stand-in for IBM Rational Developer for i (not available here): a member of an IBM i file known by its name.
package com.ibm.etools.iseries.comm.interfaces;

/**
 * A member known by its library, file and name.
 */
public interface IISeriesHostMemberNameOnly {

	String getLibrary();

	String getFile();

	String getName();
}
