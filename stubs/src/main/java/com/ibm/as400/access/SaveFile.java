// Stand-in for the IBM Toolbox for Java (not available here): a save file of the simulated IBM i.
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A save file: the regular file <code>LIB.LIB/NAME.FILE</code> of the simulated
 * system, a zip of the objects saved in it (see {@link SaveFiles}).
 */
public class SaveFile {

	private final String library;
	private final String name;

	public SaveFile(AS400 system, String library, String name) {
		this.library = library.toUpperCase();
		this.name = name.toUpperCase();
	}

	private File file() {
		return Qsys.object(library, name, "FILE"); //$NON-NLS-1$
	}

	/**
	 * Deletes the save file, if it exists.
	 */
	public void delete() throws IOException {
		file().delete();
		Qsys.setAttribute(library, name, "FILE", "attribute", null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Creates the save file, empty.
	 *
	 * @throws ObjectDoesNotExistException when the library does not exist
	 */
	public void create() throws IOException, ObjectDoesNotExistException {
		if (!Qsys.libraryExists(library)) {
			throw new ObjectDoesNotExistException("Library " + library + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		SaveFiles.save(file(), library, new ArrayList<Qsys.QsysObject>());
		Qsys.setAttribute(library, name, "FILE", "attribute", "SAVF"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * The system is ignored in this stub, unlike the Toolbox, whose save file belongs to that
	 * system.
	 */
	public String getPath() {
		return "/QSYS.LIB/" + library + ".LIB/" + name + ".FILE"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @return the objects saved in the save file
	 */
	public SaveFileEntry[] listEntries() throws IOException {
		List<SaveFileEntry> entries = new ArrayList<SaveFileEntry>();
		for (String[] object : SaveFiles.objects(file())) {
			entries.add(new SaveFileEntry(object[0], object[1], object[2]));
		}
		return entries.toArray(new SaveFileEntry[entries.size()]);
	}
}
