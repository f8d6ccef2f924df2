// Stand-in for the IBM Toolbox for Java (not available here): a message a command or program sent.
package com.ibm.as400.access;

/**
 * A message of the simulated system: id, text, severity and type.
 */
public class AS400Message {

	public static final int COMPLETION = 1;
	public static final int DIAGNOSTIC = 2;
	public static final int ESCAPE = 15;

	private final String id;
	private final String text;
	private final int severity;
	private final int type;

	public AS400Message(String id, String text, int severity, int type) {
		this.id = id;
		this.text = text;
		this.severity = severity;
		this.type = type;
	}

	/**
	 * Loads the message's help; the simulated messages have all their text already.
	 */
	public void load() {
	}

	public String getID() {
		return id;
	}

	public String getText() {
		return text;
	}

	public byte[] getSubstitutionData() {
		// Always null here; the Toolbox returns the substitution data.
		return null;
	}

	public int getSeverity() {
		return severity;
	}

	public int getType() {
		return type;
	}

	public String getHelp() {
		return ""; //$NON-NLS-1$
	}

	public String toString() {
		return id + " " + text; //$NON-NLS-1$
	}
}
