// Stand-in for the IBM Toolbox for Java (not available here): a file of the integrated file system of the simulated IBM i.
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;

/**
 * A file or folder of the IFS: /QSYS.LIB paths are the simulated libraries,
 * other paths the local file system.
 */
public class IFSFile {

	private final String path;
	private final File file;

	private final AS400 system;

	public IFSFile(AS400 system, String path) {
		this.system = system;
		this.path = path;
		this.file = Qsys.toLocal(path);
	}

	public IFSFile(AS400 system, String directory, String name) {
		this(system, directory + "/" + name); //$NON-NLS-1$
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return file.getName();
	}

	public String getAbsolutePath() {
		return path;
	}

	public boolean isDirectory() throws IOException {
		return file.isDirectory();
	}

	public boolean mkdir() throws IOException {
		return file.mkdir();
	}

	public boolean mkdirs() throws IOException {
		return file.mkdirs();
	}

	public boolean createNewFile() throws IOException {
		return file.createNewFile();
	}

	/**
	 * Records the file's CCSID; the simulated stream files are all UTF-8 (1208).
	 */
	public boolean setCCSID(int ccsid) throws IOException {
		return file.exists();
	}

	/**
	 * @return the files of the folder (for a library: its objects, not its attributes file)
	 */
	public IFSFile[] listFiles() throws IOException {
		String[] names = list();
		IFSFile[] files = new IFSFile[names == null ? 0 : names.length];
		for (int i = 0; i < files.length; i++) {
			files[i] = new IFSFile(system, path, names[i]);
		}
		return files;
	}

	/**
	 * @return the names of the files of the folder (for a library: its objects)
	 */
	public String[] list() throws IOException {
		String[] names = file.list((dir, name) -> !name.startsWith(".")); //$NON-NLS-1$
		return names == null ? new String[0] : names;
	}

	public boolean canWrite() throws IOException {
		return file.canWrite();
	}

	/**
	 * @return for an object, its attribute without the kind of file ("PF" of "PF-DTA"), else ""
	 */
	public String getSubtype() throws IOException {
		String[] parts = path.toUpperCase().split("/"); //$NON-NLS-1$
		if (parts.length != 4 || !parts[1].equals("QSYS.LIB") || !parts[2].endsWith(".LIB")) { //$NON-NLS-1$ //$NON-NLS-2$
			return ""; //$NON-NLS-1$
		}
		String library = parts[2].substring(0, parts[2].length() - 4);
		int dot = parts[3].lastIndexOf('.');
		String attribute = Qsys.attribute(library, parts[3].substring(0, dot), parts[3].substring(dot + 1), "attribute"); //$NON-NLS-1$
		return attribute == null ? "" : attribute.split("-")[0]; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean exists() throws IOException {
		return file.exists();
	}

	public long lastModified() throws IOException {
		return file.lastModified();
	}

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	public boolean delete() throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (File child : children) {
				new IFSFile(null, new File(path, child.getName()).getPath()).delete();
			}
		}
		return file.delete();
	}
}
