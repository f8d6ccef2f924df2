// Stand-in for the IBM i Ant tasks (not available here): helpers of the IBM i Ant tasks, on the simulated IBM i.
package com.ibm.iant.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.Qsys;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Library checks, object lists and IFS paths of the simulated IBM i.
 */
public class IAntTaskUtils {

	public static boolean doesLibraryExist(AS400 system, String library) {
		return Qsys.libraryExists(library);
	}

	/**
	 * Runs a CL command, logging it and its messages.
	 *
	 * @param failOnError whether a failing command fails the build
	 * @return true when the command completed
	 */
	public static boolean runCommand(String command, AS400 system, Project project, boolean failOnError) {
		CommandCall call = new CommandCall(system);
		boolean completed = call.run(command);
		project.log((completed ? "" : "FAILED ") + command, completed ? Project.MSG_INFO : Project.MSG_ERR); //$NON-NLS-1$ //$NON-NLS-2$
		for (AS400Message message : call.getMessageList()) {
			project.log("  " + message, completed ? Project.MSG_VERBOSE : Project.MSG_ERR); //$NON-NLS-1$
		}
		if (!completed && failOnError) {
			throw new BuildException("Failed to run command: " + command); //$NON-NLS-1$
		}
		return completed;
	}

	/**
	 * Runs a CL command; a failure is only logged.
	 */
	public static boolean runCommandWithNoFailure(String command, AS400 system, Project project) {
		return runCommand(command, system, project, false);
	}

	/**
	 * @return the CRTLIB arguments that put a library in the independent ASP, if one is named
	 */
	public static String getCRTLIBASPArguments(String iaspGroup) {
		return iaspGroup == null || iaspGroup.trim().isEmpty() ? "" : " ASP(*ASPDEV) ASPDEV(" + iaspGroup.trim() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @return the library objects are created in: the current library, else QGPL
	 */
	public static String getCurrentLibName(AS400 system) {
		return Qsys.job(system).getCreateLibrary();
	}

	/**
	 * @return the IFS path of the libraries; the simulated system has no independent ASPs
	 */
	public static String getBaseIFSPath(String iaspGroup, String library) {
		return "/QSYS.LIB/"; //$NON-NLS-1$
	}

	/**
	 * @param filterString <code>LIB/NAME OBJTYPE(TYPE[:ATTRIBUTE])</code>; the library may be
	 *        *LIBL, *USRLIBL, *CURLIB, *ALL or generic, the name, type and attribute generic
	 * @return the objects that match, in library list order
	 */
	@SuppressWarnings("rawtypes")
	public static List getObjectListForFilterString(String filterString, AS400 system) {
		ISeriesObjectFilterString filter = new ISeriesObjectFilterString(filterString);
		String[] type = filter.getObjectType().split(":", 2); //$NON-NLS-1$
		List<ISeriesHostObjectBasic> objects = new ArrayList<ISeriesHostObjectBasic>();
		for (String library : libraries(filter.getLibrary(), system)) {
			List<Qsys.QsysObject> candidates = library.equals("QSYS") ? Qsys.libraries() : Qsys.objects(library); //$NON-NLS-1$
			for (Qsys.QsysObject object : candidates) {
				if (Qsys.matches(filter.getObject(), object.name) && Qsys.matches(type[0], object.type)
						&& (type.length == 1 || Qsys.matches(type[1], object.attribute))) {
					objects.add(basic(object));
				}
			}
		}
		return objects;
	}

	/**
	 * @return whether an object of the list has the name
	 */
	@SuppressWarnings("rawtypes")
	public static boolean checkListForObjectName(List objects, String name) {
		for (Object object : objects) {
			if (((ISeriesHostObjectBasic) object).getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the libraries a library value names
	 */
	public static List<String> libraries(String library, AS400 system) {
		Job job = Qsys.job(system);
		String name = library.toUpperCase();
		List<String> libraries = new ArrayList<String>();
		if (name.equals("*LIBL")) { //$NON-NLS-1$
			libraries.addAll(job.getLibraryList());
		} else if (name.equals("*USRLIBL")) { //$NON-NLS-1$
			libraries.addAll(job.getUserLibraries());
		} else if (name.equals("*CURLIB")) { //$NON-NLS-1$
			libraries.add(job.getCreateLibrary());
		} else if (name.contains("*")) { //$NON-NLS-1$
			for (Qsys.QsysObject each : Qsys.libraries()) {
				if (Qsys.matches(name.equals("*ALL") ? "*" : name, each.name)) { //$NON-NLS-1$ //$NON-NLS-2$
					libraries.add(each.name);
				}
			}
		} else {
			libraries.add(name);
		}
		return libraries;
	}

	/**
	 * @return the object as an RDi list entry
	 */
	public static ISeriesHostObjectBasic basic(Qsys.QsysObject object) {
		ISeriesHostObjectBasic basic = new ISeriesHostObjectBasic();
		basic.setLibrary(object.library);
		basic.setName(object.name);
		basic.setType(object.type);
		basic.setSubType(object.attribute);
		basic.setDescription(object.text);
		basic.setDateModified(object.modified);
		return basic;
	}
}
