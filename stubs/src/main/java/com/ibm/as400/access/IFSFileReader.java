// Stand-in for the IBM Toolbox for Java (not available here): reads a stream file as text (UTF-8).
package com.ibm.as400.access;

import java.io.InputStreamReader;
import java.io.IOException;

/**
 * Reads a stream file as text (UTF-8).
 */
public class IFSFileReader extends InputStreamReader {

	public IFSFileReader(IFSFile file) throws AS400SecurityException, IOException {
		super(new java.io.FileInputStream(Qsys.toLocal(file.getPath())), java.nio.charset.StandardCharsets.UTF_8);
	}
}
