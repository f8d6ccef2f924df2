// Stand-in for the IBM Toolbox for Java (not available here): the description of a member of the simulated IBM i.
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A member's attributes; the simulated member is a text file of one record a line.
 */
public class MemberDescription {

	/** The attribute of the current number of records */
	public static final int CURRENT_NUMBER_OF_RECORDS = 13;

	private final File member;

	/**
	 * @param path the IFS path /QSYS.LIB/L.LIB/F.FILE/M.MBR
	 */
	public MemberDescription(AS400 system, String path) {
		member = Qsys.toLocal(path);
	}

	/**
	 * @return the value of the attribute; the simulation knows CURRENT_NUMBER_OF_RECORDS
	 */
	public Object getValue(int attribute) throws ObjectDoesNotExistException, IOException {
		if (!member.isFile()) {
			throw new ObjectDoesNotExistException("Member " + member.getName() + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (attribute != CURRENT_NUMBER_OF_RECORDS) {
			throw new IllegalArgumentException("attribute " + attribute); //$NON-NLS-1$
		}
		return Integer.valueOf(Files.readAllLines(member.toPath(), StandardCharsets.UTF_8).size());
	}
}
