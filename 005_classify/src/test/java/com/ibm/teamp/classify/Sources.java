package com.ibm.teamp.classify;

/**
 * Builds fixed-column source records for the classifier tests.
 */
public class Sources {

	/**
	 * @param parts pairs of a 1-based column and the text that starts there
	 * @return the record
	 */
	public static String record(Object... parts) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < parts.length; i += 2) {
			int column = (Integer) parts[i];
			// Pads to column - 1 characters, so text for column 7 starts at index 6. Text already
			// past the column is appended as is, never cut.
			while (line.length() < column - 1) {
				line.append(' ');
			}
			line.append(parts[i + 1]);
		}
		return line.toString();
	}

	/**
	 * @return the records joined into one source
	 */
	public static String source(String... records) {
		return String.join("\n", records) + "\n";
	}
}
