// Stand-in for Rational Team Concert Enterprise Extensions (not available here): lists the modules and service programs bound into a program.
package com.ibm.team.enterprise.ibmi.build.client;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Qsys;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;

import java.util.ArrayList;
import java.util.List;

/**
 * Introspects a *PGM of the simulated system: the modules and service
 * programs it binds, as recorded when it was created.
 */
public class IBMiIntrospectPGM {

	private final String library;
	private final String name;
	private List<ISeriesHostObjectBasic> modules;
	private List<ISeriesHostObjectBasic> srvpgms;

	public IBMiIntrospectPGM(AS400 system, String library, String name, String temporaryLibrary) {
		this.library = library;
		this.name = name;
	}

	/**
	 * @return the object type introspected
	 */
	protected String getType() {
		return "PGM"; //$NON-NLS-1$
	}

	/**
	 * Reads what the object binds.
	 *
	 * @param task the task to log to
	 * @throws Exception when the object does not exist
	 */
	public void runAPI(Object task) throws Exception {
		if (!Qsys.object(library, name, getType()).exists()) {
			throw new Exception("Object " + library + "/" + name + " type *" + getType() + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		modules = list(Qsys.attribute(library, name, getType(), "modules"), "*MODULE"); //$NON-NLS-1$ //$NON-NLS-2$
		srvpgms = list(Qsys.attribute(library, name, getType(), "srvpgms"), "*SRVPGM"); //$NON-NLS-1$ //$NON-NLS-2$
		log(task, modules.size() + " modules, " + srvpgms.size() + " service programs", 3); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static List<ISeriesHostObjectBasic> list(String qualifiedNames, String type) {
		List<ISeriesHostObjectBasic> objects = new ArrayList<ISeriesHostObjectBasic>();
		if (qualifiedNames != null && !qualifiedNames.isEmpty()) {
			for (String qualified : qualifiedNames.split(",")) { //$NON-NLS-1$
				ISeriesHostObjectBasic object = new ISeriesHostObjectBasic();
				object.setLibrary(qualified.substring(0, qualified.indexOf('/')));
				object.setName(qualified.substring(qualified.indexOf('/') + 1));
				object.setType(type);
				objects.add(object);
			}
		}
		return objects;
	}

	/**
	 * Logs a message of the introspection.
	 */
	protected void log(Object task, String message, int level) {
	}

	public List<ISeriesHostObjectBasic> getModules() {
		return modules;
	}

	public List<ISeriesHostObjectBasic> getSrvpgms() {
		return srvpgms;
	}
}
