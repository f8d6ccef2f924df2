// Stand-in for the IBM Toolbox for Java (not available here): FTP to an IBM i; the simulated system is this machine, so a transfer copies files.
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * An FTP session with the system: its current directory is an IFS path of this
 * machine; put copies a local file into it, get copies one of its files to a local file.
 */
public class AS400FTP {

	public static final int BINARY = 2;

	private final AS400 system;
	private String currentDirectory = "/"; //$NON-NLS-1$
	private String lastMessage = ""; //$NON-NLS-1$

	public AS400FTP(AS400 system) {
		this.system = system;
	}

	public boolean connect() throws IOException {
		lastMessage = "220 Connected to " + (system == null ? "" : system.getSystemName()) + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return true;
	}

	public boolean cd(String directory) throws IOException {
		return setCurrentDirectory(directory);
	}

	/**
	 * @return whether the directory exists (it then becomes the current one)
	 */
	public boolean setCurrentDirectory(String directory) throws IOException {
		boolean exists = Qsys.toLocal(directory).isDirectory();
		if (exists) {
			currentDirectory = directory;
		}
		lastMessage = exists ? "250 Current directory is " + directory + "." : "550 " + directory + " not found."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return exists;
	}

	// a copy between folders of this machine has no transfer type, buffer or port to set

	public void setDataTransferType(int type) {
	}

	public void setBufferSize(int size) {
	}

	public void setPort(int port) {
	}

	/**
	 * @param filter a file name pattern (* and ?) of the current directory
	 * @return the names of the current directory's files that match
	 */
	public String[] ls(String filter) throws IOException {
		PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + filter); //$NON-NLS-1$
		List<String> names = new ArrayList<String>();
		File[] files = Qsys.toLocal(currentDirectory).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && matcher.matches(Paths.get(file.getName()))) {
					names.add(file.getName());
				}
			}
		}
		lastMessage = "226 " + names.size() + " files."; //$NON-NLS-1$ //$NON-NLS-2$
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Copies a local file to the current directory.
	 */
	public boolean put(String sourceFileName, String targetFileName) throws IOException {
		return copy(new File(sourceFileName), new File(Qsys.toLocal(currentDirectory), targetFileName));
	}

	/**
	 * Copies a file of the current directory to a local file.
	 */
	public boolean get(String sourceFileName, String targetFileName) throws IOException {
		return copy(new File(Qsys.toLocal(currentDirectory), sourceFileName), new File(targetFileName));
	}

	private boolean copy(File from, File to) {
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			lastMessage = "226 Transfer completed."; //$NON-NLS-1$
			return true;
		} catch (IOException e) {
			lastMessage = "550 " + e; //$NON-NLS-1$
			return false;
		}
	}

	public String getLastMessage() {
		return lastMessage;
	}
}
