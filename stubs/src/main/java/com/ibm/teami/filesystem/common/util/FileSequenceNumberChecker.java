// Stand-in for Rational Team Concert for IBM i (not available here): tells whether a source file's lines start with sequence numbers and dates.
package com.ibm.teami.filesystem.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Decides whether the first 12 columns of a source hold a sequence number
 * (6 digits) and a date (6 digits or blanks), as in a source member
 * copied with its sequence numbers.
 */
public class FileSequenceNumberChecker {

	/**
	 * @param contents the source
	 * @param encoding its character encoding, or null for the default
	 * @return 1 when every non-blank line starts with a sequence number and date, else 0
	 * @throws IOException when the source cannot be read
	 */
	public static int hasSequenceNumbers(InputStream contents, String encoding) throws IOException {
		Charset charset = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
		BufferedReader reader = new BufferedReader(new InputStreamReader(contents, charset));
		boolean found = false;
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.trim().isEmpty()) {
				continue;
			}
			if (!line.matches("\\d{6}[\\d ]{6}.*")) { //$NON-NLS-1$
				return 0;
			}
			found = true;
		}
		return found ? 1 : 0;
	}
}
