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

	public IFSFile(AS400 system, String path) {
		this.path = path;
		this.file = Qsys.toLocal(path);
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return file.getName();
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
