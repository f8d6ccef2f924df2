// Stand-in for IBM Rational Developer for i (not available here): makes the brief object descriptions of a list.
package com.ibm.etools.iseries.comm.interfaces;

/**
 * Makes the objects of a list as brief descriptions.
 */
public class ISeriesHostListObjectBriefFactory {
}
