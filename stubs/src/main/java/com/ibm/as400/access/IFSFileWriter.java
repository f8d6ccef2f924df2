// Stand-in for the IBM Toolbox for Java (not available here): writes a stream file as text (UTF-8).
package com.ibm.as400.access;

import java.io.OutputStreamWriter;
import java.io.IOException;

/**
 * Writes a stream file as text (UTF-8).
 */
public class IFSFileWriter extends OutputStreamWriter {

	public IFSFileWriter(IFSFile file) throws AS400SecurityException, IOException {
		this(file, false);
	}

	/**
	 * @param append whether to write at the end of the file
	 */
	public IFSFileWriter(IFSFile file, boolean append) throws AS400SecurityException, IOException {
		super(new java.io.FileOutputStream(Qsys.toLocal(file.getPath()), append), java.nio.charset.StandardCharsets.UTF_8);
	}
}
