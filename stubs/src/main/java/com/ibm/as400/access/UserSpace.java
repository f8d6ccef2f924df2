// Stand-in for the IBM Toolbox for Java (not available here): a user space of the simulated IBM i.
package com.ibm.as400.access;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A user space: the object file <code>LIB.LIB/NAME.USRSPC</code>, read and written
 * at byte offsets.
 */
public class UserSpace {

	private final java.io.File file;

	/**
	 * @param path the IFS path /QSYS.LIB/LIB.LIB/NAME.USRSPC
	 */
	public UserSpace(AS400 system, String path) {
		file = Qsys.toLocal(path);
	}

	public void create(int length, boolean replace, String extendedAttribute, byte initialValue, String text, String authority)
			throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
		if (!file.getParentFile().isDirectory()) {
			throw new ObjectDoesNotExistException("Library of " + file + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (file.exists() && !replace) {
			throw new ErrorCompletingRequestException("User space " + file.getName() + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try (RandomAccessFile space = new RandomAccessFile(file, "rw")) { //$NON-NLS-1$
			space.setLength(0);
			space.write(new byte[length]);
		}
	}

	public void write(byte[] data, int offset)
			throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
		try (RandomAccessFile space = new RandomAccessFile(file, "rw")) { //$NON-NLS-1$
			space.seek(offset);
			space.write(data);
		}
	}

	/**
	 * @return the number of bytes read
	 */
	public int read(byte[] data, int offset)
			throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
		try (RandomAccessFile space = new RandomAccessFile(file, "r")) { //$NON-NLS-1$
			space.seek(offset);
			return Math.max(0, space.read(data));
		}
	}

	public int getLength() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
		return (int) file.length();
	}

	public void close() {
	}
}
