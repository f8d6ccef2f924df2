// Stand-in for IBM Rational Developer for i (not available here): checks a user's authority to an object of the simulated IBM i.
package com.ibm.etools.iseries.comm;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Qsys;

/**
 * The simulated system keeps no object authorities: a user may change an
 * object when its file in the simulated system may be written.
 */
public class QSYSCheckUserAuthority {

	private final String library;
	private final String object;
	private final String type;

	public QSYSCheckUserAuthority(AS400 system, String user, String library, String object, String type) {
		this.library = library;
		this.object = object;
		this.type = type;
	}

	public boolean canWrite() {
		return Qsys.object(library, object, type).canWrite();
	}
}
