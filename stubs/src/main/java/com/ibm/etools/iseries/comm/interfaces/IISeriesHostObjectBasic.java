// Stand-in for IBM Rational Developer for i (not available here): an IBM i object with its last change date.
package com.ibm.etools.iseries.comm.interfaces;

import java.util.Date;

/**
 * An object with the date it was last changed.
 */
public interface IISeriesHostObjectBasic extends IISeriesHostObjectBrief {

	Date getDateModified();
}
