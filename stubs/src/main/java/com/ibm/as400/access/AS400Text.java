// Stand-in for the IBM Toolbox for Java (not available here): converts text to host bytes (CCSID 37).
package com.ibm.as400.access;

import java.nio.charset.Charset;

/**
 * A text field of fixed length, in EBCDIC (CCSID 37), padded with blanks.
 */
public class AS400Text {

	static final Charset EBCDIC = Charset.forName("Cp037"); //$NON-NLS-1$

	private final int length;

	public AS400Text(int length) {
		this.length = length;
	}

	public byte[] toBytes(Object text) {
		StringBuilder padded = new StringBuilder(text.toString());
		while (padded.length() < length) {
			padded.append(' ');
		}
		return padded.substring(0, length).getBytes(EBCDIC);
	}
}
