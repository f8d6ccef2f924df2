// Stand-in for IBM Rational Developer for i (not available here): an IBM i object with its type, attribute and text.
package com.ibm.etools.iseries.comm.interfaces;

/**
 * An object with its type, attribute (sub type) and text.
 */
public interface IISeriesHostObjectBrief extends IISeriesHostObjectNameOnly {

	String getType();

	String getSubType();

	String getDescription();
}
