/*
 * Wraps one IBM i connection for Ant tasks and keeps its job library list matched to what each
 * build step needs. The system, user and password setters ignore blank values and values that
 * still start with "${". The configure methods remember the last current, load and search-path
 * libraries, so a repeat call with the same values runs no commands. On the first configure call
 * the user library list is read once. findLoadLibraryCursor uses that snapshot to learn where a
 * moved load library originally sat, and finalResetUsrLibl puts it back there.
 */
package com.ibm.teamp.build.ant.ibmi.types;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBrief;
import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.iant.types.AS400Type;
import com.ibm.teamp.build.ant.ibmi.internal.TaskUtils;
import com.ibm.teamp.build.ant.ibmi.tasks.TranslationTask;
import com.ibm.teamp.build.ant.internal.messages.Messages;

import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.osgi.util.NLS;

public class ConnectionType extends AS400Type {

	private final AS400 _as400;
	private final HashMap<String, IISeriesHostObjectBrief> relationsTable;
	private static final String PROPERTY_PREFIX = "${"; //$NON-NLS-1$
	/**
	 * currentLibrary, loadLibrary and searchPath hold what the last successful configure call
	 * applied; they start empty, so the first call with real names always differs.
	 */
	private String currentLibrary = ""; //$NON-NLS-1$
	private String loadLibrary = ""; //$NON-NLS-1$
	private String searchPath = ""; //$NON-NLS-1$
	/**
	 * True while the current load library was in the original user list and was removed from it,
	 * so it must later be re-added before placeholderExternalLibrary, or at the end when that
	 * holds *BOTTOM.
	 */
	private boolean wasLoadLibAlreadyInLibl = false;
	private String placeholderExternalLibrary = ""; //$NON-NLS-1$
	/**
	 * Snapshot of the user library list, null until the first configure call.
	 */
	private String[] externalUsrlibl = null;
	private static final String BOTTOM_LIBL = "*BOTTOM"; //$NON-NLS-1$

	public ConnectionType () {
		this._as400 = AS400Factory.getInstance().getAS400();
		this.relationsTable = new HashMap<String, IISeriesHostObjectBrief>();	
	}
	
	@Override
	public void setSystemname(String systemname) throws PropertyVetoException {
		// A value such as "${host}" from an undefined Ant property leaves the earlier system name
		// in place instead of overwriting it.
		if (null == systemname || systemname.trim().length() == 0 || systemname.trim().startsWith(PROPERTY_PREFIX)) {
			return;
		} else {
			this._as400.setSystemName(systemname);
		}
	}
	
	@Override
	public void setUserid(String userid) throws PropertyVetoException {
		if (null == userid || userid.trim().length() == 0 || userid.trim().startsWith(PROPERTY_PREFIX)) {
			return;
		} else {
			// Reset the open connection and build timers before switching to another user
			if (_as400.isConnected()) {
				_as400.resetAllServices();
				TranslationTask.resetBuildTimers();
			}
			this._as400.setUserId(userid);
		}
	}
	
	@Override
	public void setUserpassword(String userpw) {
		if (null == userpw || userpw.trim().length() == 0 || userpw.trim().startsWith(PROPERTY_PREFIX)) {
			return;
		} else {
			this._as400.setPassword(userpw);
		}
	}

	/**
	 * Returns the field itself, so every caller reads and changes the same shared map.
	 */
	public HashMap<String, IISeriesHostObjectBrief> getRelationsTable() {
		return relationsTable;
	}

	/**
	 * Lighter variant: only makes outputLibrary exist and become the current library, and does not
	 * move the load or search-path libraries. All work is skipped when outputLibrary equals the
	 * last current library, ignoring case. It still records the given search path and load library
	 * as applied.
	 */
	public void simpleConfigureLibList(String loadLibrary2, String outputLibrary,
			String searchPath2, Task task) throws BuildException {
		task.log("simpleConfigureLibList():[" + loadLibrary2 + "][" + outputLibrary + "][" + searchPath2 + "]",Project.MSG_DEBUG); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$
		initializeExternalUsrLibl(task);
		
		if (!outputLibrary.equalsIgnoreCase(currentLibrary)) {
			if (!IAntTaskUtils.doesLibraryExist(getAS400(), outputLibrary)) {
				TaskUtils.runCommandWithNoFailure(
					"CRTLIB LIB(" + outputLibrary + ") TEXT('Created by dependency build task')" + //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
				    IAntTaskUtils.getCRTLIBASPArguments(IASPGroup), getAS400(), task); //$NON-NLS-1$
			}
			
			task.log(NLS.bind(Messages.C_LIBL_BEFORE, TaskUtils.getLibraryList(getAS400())), Project.MSG_DEBUG);

			TaskUtils.runCommandWithNoFailure("CHGCURLIB CURLIB(" + outputLibrary + ")", getAS400(), task); //$NON-NLS-1$ //$NON-NLS-2$
			
			task.log(NLS.bind(Messages.C_LIBL_AFTER, TaskUtils.getLibraryList(getAS400())), Project.MSG_DEBUG);

			// A null locator means loadLibrary2 was not in the original user list, so it may be
			// missing from the job's list.
			String externalLiblLocator = findLoadLibraryCursor(loadLibrary2);
			if (externalLiblLocator == null && !loadLibrary2.equalsIgnoreCase(outputLibrary))
				task.log(NLS.bind(Messages.WARNING_SRCLIB_NOT_IN_PRESET_LIBL, loadLibrary2), Project.MSG_WARN);
			
			this.searchPath = searchPath2;
			loadLibrary = loadLibrary2;
			currentLibrary = outputLibrary;
			
		} else {
			task.log(NLS.bind(Messages.C_LIBL_CORRECT, TaskUtils.getLibraryList(getAS400())), Project.MSG_DEBUG);
		}
	}

	/**
	 * Reuses the search path stored by the last configure call.
	 */
	public void simpleConfigureLibList(String loadLibrary, String outputLibrary, Task task) throws BuildException {
		simpleConfigureLibList(loadLibrary, outputLibrary, searchPath, task);
	}
	
	public void configureLibList(String loadLibrary, String outputLibrary, Task task) throws BuildException {
		configureLibList(loadLibrary, outputLibrary, searchPath, task);
	}
	
	/**
	 * Runs only when the output library, load library or search path differs from the last applied
	 * values. The order is: create the output library, restore the previous load library to its
	 * original slot and pull the new one out, drop old search-path libraries foreign to the
	 * original list, add the new search path, move the load library to the top, then set the
	 * current library.
	 */
	public void configureLibList(String loadLibrary2, String outputLibrary,
			String searchPath2, Task task) throws BuildException {
		task.log("configureLibList():[" + loadLibrary2 + "][" + outputLibrary + "][" + searchPath2 + "]",Project.MSG_DEBUG); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$
		
		initializeExternalUsrLibl(task);															
		// Splitting on whitespace turns "A  B" into [A, B]; an empty string gives a single empty
		// element.
		String[] parmLiblList = searchPath2.split("[\\s]+"); //$NON-NLS-1$
		String[] curSearchPath = this.searchPath.split("[\\s]+"); //$NON-NLS-1$
		
		if (null != loadLibrary2 && null != outputLibrary && 0 != loadLibrary2.trim().length() &&
				0 != outputLibrary.trim().length()) {
			
			// Arrays.equals is case-sensitive, so a search path differing only in letter case
			// still triggers a rebuild, unlike the two library names.
			if (0 != currentLibrary.compareToIgnoreCase(outputLibrary) ||
				0 != loadLibrary.compareToIgnoreCase(loadLibrary2) || 
				!Arrays.equals(parmLiblList, curSearchPath)) {

				if (! IAntTaskUtils.doesLibraryExist(this.getAS400(),outputLibrary)) {
					TaskUtils.runCommandWithNoFailure(
							"CRTLIB LIB(" + outputLibrary + //$NON-NLS-1$
									") TEXT('Created by dependency build task')" +  //$NON-NLS-1$
									IAntTaskUtils.getCRTLIBASPArguments(IASPGroup), 
									getAS400(), task); 
				}

				task.log(NLS.bind(Messages.C_LIBL_BEFORE, TaskUtils.getLibraryList(getAS400())), Project.MSG_DEBUG);

				// if this isn't already a cursor there's nothing to do, otherwise add load lib back in memory after commands execute
				if (!loadLibrary.equalsIgnoreCase(loadLibrary2)) {
					// remove old source lib
					if (loadLibrary != null && !loadLibrary.isEmpty()) {
						TaskUtils.runCommandWithNoFailure("RMVLIBLE LIB(" + loadLibrary + ")", getAS400(), task); //$NON-NLS-1$ //$NON-NLS-2$
					}

					task.log("wasLoadLibAlreadyInLibl check 1: " + wasLoadLibAlreadyInLibl, Project.MSG_DEBUG); //$NON-NLS-1$
					// Puts the previous load library back at the position recorded on the previous
					// call, so the user's list regains its original order.
					if (wasLoadLibAlreadyInLibl) {
						if(placeholderExternalLibrary.equals(BOTTOM_LIBL)) {
							TaskUtils.runCommandWithNoFailure("ADDLIBLE LIB(" + loadLibrary + ") POSITION(*LAST)", getAS400(), task); //$NON-NLS-1$  //$NON-NLS-2$
						} else {
							String cmd = "ADDLIBLE LIB(" + loadLibrary + ") POSITION(*BEFORE " + placeholderExternalLibrary + ")"; //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
							TaskUtils.runCommandWithNoFailure(cmd, getAS400(), task);
						}
					}

					// With an original list "QGPL MYLIB QTEMP", MYLIB gives QTEMP, QTEMP gives
					// *BOTTOM, and a library not in the list gives null.
					placeholderExternalLibrary = findLoadLibraryCursor(loadLibrary2);

					// consider the new load lib a cursor (remove it from memory and execute so it can be moved)
					if (placeholderExternalLibrary != null) {
						wasLoadLibAlreadyInLibl = true;
						TaskUtils.runCommandWithNoFailure("RMVLIBLE LIB(" + loadLibrary2 + ")", getAS400(), task); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						wasLoadLibAlreadyInLibl = false;
					}
				}

				// Old search-path libraries that belong to the original user list are kept, so
				// only libraries this class added are removed.
				for (String l : curSearchPath) {
					if (!l.isEmpty() && (findLoadLibraryCursor(l) == null)) {
						TaskUtils.runCommandWithNoFailure("RMVLIBLE LIB(" + l + ")", getAS400(), task); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}

				final int liblLength = parmLiblList.length;
				if (liblLength != 0) {
					/*
					 * Add each library from bottom to top so the
					 * search path keeps its order in the libl.
					 */
					for (int index = liblLength-1; index >= 0; index--) {
						final String l = parmLiblList[index];
						if (!l.equalsIgnoreCase(loadLibrary2)) {
							TaskUtils.runCommandWithNoFailure("ADDLIBLE LIB(" + l + ")", getAS400(), task); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
				
				// Removing then re-adding puts the load library at the top of the list wherever it
				// stood before, since the search-path loop skipped it.
				TaskUtils.runCommandWithNoFailure("RMVLIBLE LIB(" + loadLibrary2 + ")", getAS400(), task); //$NON-NLS-1$ //$NON-NLS-2$
				TaskUtils.runCommandWithNoFailure("ADDLIBLE LIB(" + loadLibrary2 + ")", getAS400(), task); //$NON-NLS-1$ //$NON-NLS-2$

				TaskUtils.runCommandWithNoFailure("CHGCURLIB CURLIB(" + outputLibrary + ")", getAS400(), task); //$NON-NLS-1$ //$NON-NLS-2$

								
				task.log(NLS.bind(Messages.C_LIBL_AFTER, TaskUtils.getLibraryList(getAS400())), Project.MSG_DEBUG);

				this.searchPath = searchPath2;
				loadLibrary = loadLibrary2;
				currentLibrary = outputLibrary;
				
			} else {
				task.log(NLS.bind(Messages.C_LIBL_CORRECT, TaskUtils.getLibraryList(getAS400())), Project.MSG_DEBUG);
			}
		} else {
			// A null or blank load or output library leaves the library list and the recorded
			// state unchanged.
			final String msg = "ERROR: Load and object library names are required attributes."; //$NON-NLS-1$
			log(msg,Project.MSG_ERR);
			throw new BuildException(msg);
		}
	}

	/**
	 * The snapshot is taken only once per instance, so later changes to the job's list do not
	 * affect findLoadLibraryCursor.
	 */
	private void initializeExternalUsrLibl(Task task) {
		if (externalUsrlibl == null) {
			externalUsrlibl = getUserLibraryListArray();
		}
	}
	
	/**
	 * Undoes the last move of a load library that the original list contained, then clears both
	 * markers so a second call runs no commands. A later configureLibList sets the placeholder
	 * again before it is read.
	 */
	public void finalResetUsrLibl(Task task) {
		boolean needToUndo = wasLoadLibAlreadyInLibl;

		if (needToUndo) {	// if we've been around loop at least one time
			TaskUtils.runCommandWithNoFailure("RMVLIBLE LIB(" + loadLibrary + ")", getAS400(), task); //$NON-NLS-1$ //$NON-NLS-2$
			if(placeholderExternalLibrary.equals(BOTTOM_LIBL)) {
				TaskUtils.runCommandWithNoFailure("ADDLIBLE LIB(" + loadLibrary + ") POSITION(*LAST)", getAS400(), task); //$NON-NLS-1$  //$NON-NLS-2$
			} else {
				TaskUtils.runCommandWithNoFailure("ADDLIBLE LIB(" + loadLibrary + ") POSITION(*BEFORE " + placeholderExternalLibrary + ")", getAS400(), task); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
			}
		}
		wasLoadLibAlreadyInLibl = false;
		placeholderExternalLibrary = null;
	}

	/**
	 * Returns the library that followed loadLibrary in the original list, *BOTTOM when it was
	 * last, or null when it is absent or no snapshot exists; matching ignores case.
	 */
	private String findLoadLibraryCursor(String loadLibrary) {
		
		if (loadLibrary == null || loadLibrary.length() == 0 ||
				externalUsrlibl == null || externalUsrlibl.length == 0) {
			return null;
		}

		for (int i = 0; i < externalUsrlibl.length; ++i) {
			if (externalUsrlibl[i].equalsIgnoreCase(loadLibrary)) {
				if (i != externalUsrlibl.length - 1) {	//not at the end
					return externalUsrlibl[i+1];
				} else {
					return BOTTOM_LIBL;
				}
			}
		}	
		return null;
	}

	private String[] getUserLibraryListArray() {
		final String libListString = TaskUtils.getUserLibraryList(getAS400());
		final String[] libraryList = libListString.split("[\\s]+"); //$NON-NLS-1$
		return libraryList;
	}
}
