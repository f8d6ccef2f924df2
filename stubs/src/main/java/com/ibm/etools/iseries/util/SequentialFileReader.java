// Stand-in for IBM Rational Developer for i (not available here): reads the records of a source member.
package com.ibm.etools.iseries.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Qsys;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a member's records one by one. The simulated members hold only the
 * records' data, so there are no sequence numbers to remove.
 */
public class SequentialFileReader {

	private final BufferedReader reader;

	public SequentialFileReader(AS400 system, int ccsid, String library, String file, String member) throws IOException {
		reader = Files.newBufferedReader(Qsys.member(library, file, member).toPath(), StandardCharsets.UTF_8);
	}

	public void setRemoveSequenceNumber() {
	}

	/**
	 * @return the next record, or null at the end of the member
	 */
	public String readNextLine() throws IOException {
		String line = reader.readLine();
		if (line == null) {
			reader.close();
		}
		return line;
	}
}
