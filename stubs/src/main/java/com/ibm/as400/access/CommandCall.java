// Stand-in for the IBM Toolbox for Java (not available here): runs CL commands on the simulated IBM i.
package com.ibm.as400.access;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a CL command (<code>CMD KWD(value) ...</code>) on the simulated system;
 * {@link ClCommands} carries out the commands it knows. A command it does not
 * know fails with an escape message, as on the real system.
 */
public class CommandCall {

	private AS400 system;
	private String command;
	private AS400Message[] messages = new AS400Message[0];

	public CommandCall() {
	}

	public CommandCall(AS400 system) {
		this.system = system;
	}

	public void setSystem(AS400 system) {
		this.system = system;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * @param option which messages to keep; all are kept
	 */
	public void setMessageOption(int option) {
	}

	public boolean run() {
		return run(command);
	}

	/**
	 * @return true when the command completed, false when it ended with an escape message
	 */
	public boolean run(String command) {
		this.command = command;
		List<AS400Message> list = new ArrayList<AS400Message>();
		boolean completed;
		try {
			Parsed parsed = parse(command);
			new ClCommands(Qsys.job(system), list).run(parsed.name, parsed.parameters);
			completed = true;
		} catch (ClCommands.EscapeException e) {
			list.add(e.message);
			completed = false;
		}
		messages = list.toArray(new AS400Message[list.size()]);
		return completed;
	}

	public AS400Message[] getMessageList() {
		return messages;
	}

	/**
	 * A command split into its name and its parameters (keyword to value;
	 * positional values are keyed by their position, 1, 2, ...).
	 */
	static class Parsed {
		String name;
		Map<String, String> parameters = new LinkedHashMap<String, String>();
	}

	static Parsed parse(String command) throws ClCommands.EscapeException {
		Parsed parsed = new Parsed();
		List<String> words = new ArrayList<String>();
		StringBuilder word = new StringBuilder();
		int depth = 0;
		boolean quoted = false;
		for (char c : (command.trim() + " ").toCharArray()) { //$NON-NLS-1$
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			}
			if (!quoted && depth == 0 && Character.isWhitespace(c)) {
				if (word.length() > 0) {
					words.add(word.toString());
					word.setLength(0);
				}
			} else {
				word.append(c);
			}
		}
		if (words.isEmpty() || depth != 0 || quoted) {
			throw new ClCommands.EscapeException("CPF0001", "Error found on " + command + " command."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String name = words.get(0).toUpperCase();
		parsed.name = name.substring(name.indexOf('/') + 1);
		int position = 1;
		for (String w : words.subList(1, words.size())) {
			int open = w.indexOf('(');
			if (open > 0 && w.endsWith(")") && w.charAt(0) != '\'') { //$NON-NLS-1$
				parsed.parameters.put(w.substring(0, open).toUpperCase(), unquote(w.substring(open + 1, w.length() - 1).trim()));
			} else {
				parsed.parameters.put(String.valueOf(position), unquote(w));
			}
			position++;
		}
		return parsed;
	}

	private static String unquote(String value) {
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
			return value.substring(1, value.length() - 1).replace("''", "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return value;
	}
}
