// Stand-in for the IBM Toolbox for Java (not available here): calls the system APIs of the simulated IBM i.
package com.ibm.as400.access;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls a program of the simulated system by its IFS path. The programs it
 * runs are the APIs the project calls: QLICOBJD (change object description:
 * the user-defined attribute) and QSRSAVO (save the objects a user space lists
 * into a save file). Any other program fails.
 */
public class ProgramCall {

	private final AS400 system;
	private AS400Message[] messages = new AS400Message[0];

	public ProgramCall(AS400 system) {
		this.system = system;
	}

	/**
	 * @return true when the program ran, false when it sent an escape message
	 */
	public boolean run(String program, ProgramParameter[] parameters) {
		// Unlike the Toolbox's run, no checked exception is thrown; failures come back only as
		// messages.
		List<AS400Message> list = new ArrayList<AS400Message>();
		boolean completed = true;
		try {
			if (program.equalsIgnoreCase("/QSYS.LIB/QLICOBJD.PGM")) { //$NON-NLS-1$
				changeObjectDescription(parameters);
			} else if (program.equalsIgnoreCase("/QSYS.LIB/QSRSAVO.PGM")) { //$NON-NLS-1$
				saveObjects(parameters);
			} else {
				// Other programs fail with CPF8125 here; the Toolbox runs any program on the
				// system.
				throw new ClCommands.EscapeException("CPF8125", "Program " + program + " not found or not valid."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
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
	 * QSRSAVO: parameter 1 is the user space (name and library, 10 + 10) that
	 * holds the save request; the objects it names are saved into its save file.
	 */
	private void saveObjects(ProgramParameter[] parameters) throws ClCommands.EscapeException {
		byte[] space = parameters[0].getInputData();
		java.io.File userSpace = Qsys.object(text(space, 10, 10), text(space, 0, 10), "USRSPC"); //$NON-NLS-1$
		try {
			SaveRequest request = new SaveRequest(userSpace);
			java.io.File saveFile = Qsys.object(request.saveFileLibrary, request.saveFileName, "FILE"); //$NON-NLS-1$
			if (!saveFile.isFile()) {
				throw new ClCommands.EscapeException("CPF9812", "File " + request.saveFileName + " in library " + request.saveFileLibrary + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			SaveFiles.save(saveFile, request.library, request.select(Qsys.objects(request.library), false));
		} catch (java.io.IOException e) {
			throw new ClCommands.EscapeException("CPF3C90", "User space " + userSpace.getName() + " not valid: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private static String text(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, AS400Text.EBCDIC).trim();
	}

	/**
	 * QLICOBJD: parameter 2 is the object and library (10 + 10), 3 the type,
	 * 4 the changes: a count, then per change key, length and data. Key 9 is
	 * the user-defined attribute.
	 */
	private void changeObjectDescription(ProgramParameter[] parameters) throws ClCommands.EscapeException {
		byte[] qualified = parameters[1].getInputData();
		String name = text(qualified, 0, 10);
		String library = text(qualified, 10, 10);
		String type = text(parameters[2].getInputData(), 0, 10);
		if (!Qsys.object(library, name, type).exists()) {
			throw new ClCommands.EscapeException("CPF9811", "Object " + name + " in library " + library + " type " + type + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}
		ByteBuffer changes = ByteBuffer.wrap(parameters[3].getInputData());
		int count = changes.getInt();
		for (int i = 0; i < count; i++) {
			int key = changes.getInt();
			int length = changes.getInt();
			byte[] data = new byte[length];
			changes.get(data);
			if (key == 9) {
				Qsys.setAttribute(library, name, type, "userAttribute", new String(data, AS400Text.EBCDIC).trim()); //$NON-NLS-1$
			}
		}
	}
}
