// Stand-in for IBM Rational Developer for i (not available here): lists the libraries of a library list or filter.
package com.ibm.etools.iseries.comm;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.Qsys;
import com.ibm.etools.iseries.comm.filters.ISeriesAbstractFilterString;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostListObjectBriefFactory;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectNameOnly;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists libraries: those of *LIBL, *USRLIBL or *CURLIB of the connection's
 * job, or the libraries whose names match a (generic) name.
 */
public class ISeriesListLibraries {

	private AS400 system;

	public ISeriesListLibraries() {
	}

	public ISeriesListLibraries(AS400 system) {
		this.system = system;
	}

	public void setSystem(AS400 system) {
		this.system = system;
	}

	/**
	 * @return the libraries the filter names, by name only
	 */
	public List<ISeriesHostObjectNameOnly> getListNameOnly(ISeriesAbstractFilterString filter) {
		return new ArrayList<ISeriesHostObjectNameOnly>(getList(filter, null));
	}

	public void setInfoLevel(int infoLevel) {
	}

	/**
	 * @return the libraries, as *LIB objects of QSYS
	 */
	public List<ISeriesHostObjectBasic> getList(ISeriesAbstractFilterString filter, ISeriesHostListObjectBriefFactory factory) {
		Job job = Qsys.job(system);
		String name = filter.getLibrary().toUpperCase();
		List<String> names = new ArrayList<String>();
		if (name.equals("*LIBL")) { //$NON-NLS-1$
			names.addAll(job.getLibraryList());
		} else if (name.equals("*USRLIBL")) { //$NON-NLS-1$
			names.addAll(job.getUserLibraries());
		} else if (name.equals("*CURLIB")) { //$NON-NLS-1$
			if (job.getCurrentLibrary() != null) {
				names.add(job.getCurrentLibrary());
			}
		} else {
			for (Qsys.QsysObject library : Qsys.libraries()) {
				if (Qsys.matches(name, library.name)) {
					names.add(library.name);
				}
			}
		}
		List<ISeriesHostObjectBasic> libraries = new ArrayList<ISeriesHostObjectBasic>();
		for (String library : names) {
			ISeriesHostObjectBasic object = new ISeriesHostObjectBasic();
			object.setLibrary("QSYS"); //$NON-NLS-1$
			object.setName(library);
			object.setType("*LIB"); //$NON-NLS-1$
			libraries.add(object);
		}
		return libraries;
	}
}
