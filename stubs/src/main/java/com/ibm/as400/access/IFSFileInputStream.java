// Stand-in for the IBM Toolbox for Java (not available here): reads a stream file.
package com.ibm.as400.access;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a stream file.
 */
public class IFSFileInputStream extends FileInputStream {

	public IFSFileInputStream(IFSFile file) throws AS400SecurityException, IOException {
		super(Qsys.toLocal(file.getPath()));
	}
}
