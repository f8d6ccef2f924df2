// Stand-in for the IBM Toolbox for Java (not available here): writes a stream file.
package com.ibm.as400.access;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a stream file.
 */
public class IFSFileOutputStream extends FileOutputStream {

	public IFSFileOutputStream(IFSFile file) throws AS400SecurityException, IOException {
		super(Qsys.toLocal(file.getPath()));
	}
}
