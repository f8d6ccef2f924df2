// Stand-in for IBM Rational Developer for i (not available here): lists the objects a filter string names.
package com.ibm.etools.iseries.comm;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.iant.taskdefs.IAntTaskUtils;

import java.util.List;

/**
 * Lists the objects of the system that an object filter string names.
 */
public class ISeriesListObjects {

	private AS400 system;

	public ISeriesListObjects() {
	}

	public ISeriesListObjects(AS400 system) {
		this.system = system;
	}

	public void setSystem(AS400 system) {
		this.system = system;
	}

	@SuppressWarnings("unchecked")
	public List<ISeriesHostObjectBasic> getList(ISeriesObjectFilterString filter) {
		return IAntTaskUtils.getObjectListForFilterString(filter.toString(), system);
	}
}
