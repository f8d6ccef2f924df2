// Stand-in for the IBM i system (not available here): carries out the CL commands of the simulated IBM i.
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The CL commands of the simulated system: library list, libraries, source
 * files and members, deletes and compiles. A compile command (CRTxxx naming a
 * source file and member) creates the named object from that member (an RPG
 * compile fails when a /COPY member is missing); CRTPGM and CRTSRVPGM bind
 * modules that must exist, giving the object the attribute of its first module.
 */
class ClCommands {

	/**
	 * A command that ended with an escape message.
	 */
	static class EscapeException extends Exception {
		private static final long serialVersionUID = 1L;
		final AS400Message message;

		EscapeException(String id, String text) {
			super(id + " " + text); //$NON-NLS-1$
			message = new AS400Message(id, text, 40, AS400Message.ESCAPE);
		}
	}

	/**
	 * What a compile command creates: its object keyword, type, attribute and default source file.
	 */
	private static class Compile {
		final String keyword;
		final String type;
		final String attribute;
		final String sourceFile;

		Compile(String keyword, String type, String attribute, String sourceFile) {
			this.keyword = keyword;
			this.type = type;
			this.attribute = attribute;
			this.sourceFile = sourceFile;
		}
	}

	private static final Map<String, Compile> COMPILES = new HashMap<String, Compile>();
	/** The delete commands: keyword and object type */
	private static final Map<String, String> DELETES = new HashMap<String, String>();
	private static final Pattern COPY = Pattern.compile("(?im)^.{6}/(COPY|INCLUDE)\\s+(\\S+)"); //$NON-NLS-1$

	static {
		compile("CRTBNDRPG", "PGM", "*PGM", "RPGLE", "QRPGLESRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTRPGMOD", "MODULE", "*MODULE", "RPGLE", "QRPGLESRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTSQLRPGI", "OBJ", "*PGM", "SQLRPGLE", "QRPGLESRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTRPGPGM", "PGM", "*PGM", "RPG", "QRPGSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTSQLRPG", "PGM", "*PGM", "SQLRPG", "QRPGSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTBNDCL", "PGM", "*PGM", "CLLE", "QCLSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTCLMOD", "MODULE", "*MODULE", "CLLE", "QCLSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTCLPGM", "PGM", "*PGM", "CLP", "QCLSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTBNDCBL", "PGM", "*PGM", "CBLLE", "QCBLLESRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTCBLMOD", "MODULE", "*MODULE", "CBLLE", "QCBLLESRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTSQLCBLI", "OBJ", "*PGM", "SQLCBLLE", "QCBLLESRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTCBLPGM", "PGM", "*PGM", "CBL", "QCBLSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTPF", "FILE", "*FILE", "PF-DTA", "QDDSSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTLF", "FILE", "*FILE", "LF", "QDDSSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTDSPF", "FILE", "*FILE", "DSPF", "QDDSSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTPRTF", "FILE", "*FILE", "PRTF", "QDDSSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		compile("CRTCMD", "CMD", "*CMD", "", "QCMDSRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		DELETES.put("DLTPGM", "PGM *PGM"); //$NON-NLS-1$ //$NON-NLS-2$
		DELETES.put("DLTMOD", "MODULE *MODULE"); //$NON-NLS-1$ //$NON-NLS-2$
		DELETES.put("DLTSRVPGM", "SRVPGM *SRVPGM"); //$NON-NLS-1$ //$NON-NLS-2$
		DELETES.put("DLTF", "FILE *FILE"); //$NON-NLS-1$ //$NON-NLS-2$
		DELETES.put("DLTCMD", "CMD *CMD"); //$NON-NLS-1$ //$NON-NLS-2$
		DELETES.put("DLTUSRSPC", "USRSPC *USRSPC"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void compile(String command, String keyword, String type, String attribute, String sourceFile) {
		COMPILES.put(command, new Compile(keyword, type, attribute, sourceFile));
	}

	private final Job job;
	private final List<AS400Message> messages;
	private Map<String, String> parameters;

	ClCommands(Job job, List<AS400Message> messages) {
		this.job = job;
		this.messages = messages;
	}

	void run(String command, Map<String, String> parameters) throws EscapeException {
		this.parameters = parameters;
		switch (command) {
		case "CRTLIB": //$NON-NLS-1$
			crtlib();
			break;
		case "DLTLIB": //$NON-NLS-1$
			dltlib();
			break;
		case "CHGCURLIB": //$NON-NLS-1$
			chgcurlib();
			break;
		case "ADDLIBLE": //$NON-NLS-1$
			addlible();
			break;
		case "RMVLIBLE": //$NON-NLS-1$
			rmvlible();
			break;
		case "CRTSRCPF": //$NON-NLS-1$
			crtsrcpf();
			break;
		case "CPYFRMSTMF": //$NON-NLS-1$
			cpyfrmstmf();
			break;
		case "CHGPFM": //$NON-NLS-1$
			chgpfm();
			break;
		case "DLTOBJ": //$NON-NLS-1$
			delete(param("OBJ", 1), param("OBJTYPE", 2)); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case "CRTSAVF": //$NON-NLS-1$
			crtsavf();
			break;
		case "SAVLIB": //$NON-NLS-1$
			savlib();
			break;
		case "CPY": //$NON-NLS-1$
			cpy();
			break;
		case "CPYTOSTMF": //$NON-NLS-1$
			cpytostmf();
			break;
		case "RSTLIB": //$NON-NLS-1$
		case "RSTOBJ": //$NON-NLS-1$
			restore(command.equals("RSTLIB")); //$NON-NLS-1$
			break;
		case "RNMOBJ": //$NON-NLS-1$
			rnmobj();
			break;
		case "CHGOBJD": //$NON-NLS-1$
			chgobjd();
			break;
		case "CPYF": //$NON-NLS-1$
			cpyf();
			break;
		case "CRTDUPOBJ": //$NON-NLS-1$
			crtdupobj();
			break;
		case "CRTPGM": //$NON-NLS-1$
			bind("PGM", "*PGM"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case "CRTSRVPGM": //$NON-NLS-1$
			bind("SRVPGM", "*SRVPGM"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		default:
			if (DELETES.containsKey(command)) {
				String[] keywordAndType = DELETES.get(command).split(" "); //$NON-NLS-1$
				delete(param(keywordAndType[0], 1), keywordAndType[1]);
			} else if (COMPILES.containsKey(command)) {
				compile(command, COMPILES.get(command));
			} else {
				messages.add(new AS400Message("CPD0030", "Command " + command + " in library *LIBL not found.", 30, AS400Message.DIAGNOSTIC)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				throw new EscapeException("CPF0006", "Errors occurred in command."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * @return the value of the keyword, or of the positional parameter
	 */
	private String param(String keyword, int position) {
		String value = parameters.get(keyword);
		return value != null ? value : parameters.get(String.valueOf(position));
	}

	private void completed(String id, String text) {
		messages.add(new AS400Message(id, text, 0, AS400Message.COMPLETION));
	}

	private String existingLibrary(String library) throws EscapeException {
		String lib = library.equalsIgnoreCase("*CURLIB") ? job.getCreateLibrary() : library.toUpperCase(); //$NON-NLS-1$
		if (!Qsys.libraryExists(lib)) {
			throw new EscapeException("CPF2110", "Library " + lib + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return lib;
	}

	/**
	 * @return library and name of a qualified name; the library is null when not given
	 */
	private static String[] qualified(String name) {
		int slash = name.indexOf('/');
		return slash < 0 ? new String[] { null, name.toUpperCase() }
				: new String[] { name.substring(0, slash).toUpperCase(), name.substring(slash + 1).toUpperCase() };
	}

	private void crtlib() throws EscapeException {
		String library = param("LIB", 1).toUpperCase(); //$NON-NLS-1$
		if (Qsys.libraryExists(library)) {
			throw new EscapeException("CPF2111", "Library " + library + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		Qsys.library(library).mkdirs();
		Qsys.setAttribute("QSYS", library, "LIB", "text", param("TEXT", 3)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		completed("CPC2102", "Library " + library + " created."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void dltlib() throws EscapeException {
		String library = existingLibrary(param("LIB", 1)); //$NON-NLS-1$
		deleteTree(Qsys.library(library));
		Qsys.setAttribute("QSYS", library, "LIB", "text", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		job.getUserLibraries().remove(library);
		if (library.equals(job.getCurrentLibrary())) {
			job.setCurrentLibrary(null);
		}
		completed("CPC2194", "Library " + library + " deleted."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void chgcurlib() throws EscapeException {
		String library = param("CURLIB", 1); //$NON-NLS-1$
		job.setCurrentLibrary(library.equalsIgnoreCase("*CRTDFT") ? null : existingLibrary(library)); //$NON-NLS-1$
		completed("CPC2198", "Current library changed to " + library.toUpperCase() + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void addlible() throws EscapeException {
		String library = existingLibrary(param("LIB", 1)); //$NON-NLS-1$
		List<String> list = job.getUserLibraries();
		if (job.getLibraryList().contains(library)) {
			throw new EscapeException("CPF2103", "Library " + library + " already exists in library list."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String[] position = (param("POSITION", 2) == null ? "*FIRST" : param("POSITION", 2)).toUpperCase().trim().split("\\s+"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		int index = 0;
		if (position[0].equals("*LAST")) { //$NON-NLS-1$
			index = list.size();
		} else if (position.length > 1 && (position[0].equals("*BEFORE") || position[0].equals("*AFTER"))) { //$NON-NLS-1$ //$NON-NLS-2$
			index = list.indexOf(position[1]);
			if (index < 0) {
				throw new EscapeException("CPF2106", "Library " + position[1] + " not in library list."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			index += position[0].equals("*AFTER") ? 1 : 0; //$NON-NLS-1$
		}
		list.add(index, library);
		completed("CPC2196", "Library " + library + " added to library list."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void rmvlible() throws EscapeException {
		String library = param("LIB", 1).toUpperCase(); //$NON-NLS-1$
		if (!job.getUserLibraries().remove(library)) {
			throw new EscapeException("CPF2104", "Library " + library + " not removed from the library list."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		completed("CPC2197", "Library " + library + " removed from library list."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void crtsrcpf() throws EscapeException {
		String[] file = qualified(param("FILE", 1)); //$NON-NLS-1$
		String library = existingLibrary(file[0] == null ? "*CURLIB" : file[0]); //$NON-NLS-1$
		File folder = Qsys.object(library, file[1], "FILE"); //$NON-NLS-1$
		if (folder.exists()) {
			throw new EscapeException("CPF7302", "File " + file[1] + " not created in library " + library + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		folder.mkdirs();
		Qsys.setAttribute(library, file[1], "FILE", "attribute", "PF-SRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Qsys.setAttribute(library, file[1], "FILE", "text", param("TEXT", 4)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		completed("CPC7301", "File " + file[1] + " created in library " + library + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * @return library, file and member of an IFS member path /QSYS.LIB/L.LIB/F.FILE/M.MBR
	 */
	private static String[] memberPath(String path) throws EscapeException {
		String[] parts = path.toUpperCase().split("/"); //$NON-NLS-1$
		if (parts.length != 5 || !parts[2].endsWith(".LIB") || !parts[3].endsWith(".FILE") || !parts[4].endsWith(".MBR")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw new EscapeException("CPFA0A7", "Path name " + path + " not valid."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return new String[] { parts[2].substring(0, parts[2].length() - 4), parts[3].substring(0, parts[3].length() - 5),
				parts[4].substring(0, parts[4].length() - 4) };
	}

	private void cpyfrmstmf() throws EscapeException {
		File stream = new File(param("FROMSTMF", 1)); //$NON-NLS-1$
		if (param("TOMBR", 2).toUpperCase().endsWith(".FILE")) { //$NON-NLS-1$ //$NON-NLS-2$
			copyToSaveFile(stream, param("TOMBR", 2)); //$NON-NLS-1$
			return;
		}
		String[] member = memberPath(param("TOMBR", 2)); //$NON-NLS-1$
		if (!stream.isFile()) {
			throw new EscapeException("CPFA0A9", "Object " + stream + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (!Qsys.object(existingLibrary(member[0]), member[1], "FILE").isDirectory()) { //$NON-NLS-1$
			throw new EscapeException("CPF9812", "File " + member[1] + " in library " + member[0] + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		File target = Qsys.member(member[0], member[1], member[2]);
		if (target.exists() && !"*REPLACE".equalsIgnoreCase(param("MBROPT", 3))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new EscapeException("CPFA0A1", "Member " + member[2] + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		try {
			String text = new String(Files.readAllBytes(stream.toPath()), StandardCharsets.UTF_8).replace("\r", ""); //$NON-NLS-1$ //$NON-NLS-2$
			Files.write(target.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new EscapeException("CPFA0A0", "Error copying " + stream + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		completed("CPCA08A", "Stream file copied to object."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * CPYFRMSTMF into a save file /QSYS.LIB/L.LIB/F.FILE: copies the stream file, a save file's content.
	 */
	private void copyToSaveFile(File stream, String path) throws EscapeException {
		String[] parts = path.toUpperCase().split("/"); //$NON-NLS-1$
		String library = existingLibrary(parts[2].substring(0, parts[2].length() - 4));
		String name = parts[3].substring(0, parts[3].length() - 5);
		File target = Qsys.object(library, name, "FILE"); //$NON-NLS-1$
		if (!stream.isFile()) {
			throw new EscapeException("CPFA0A9", "Object " + stream + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (target.exists() && !"*REPLACE".equalsIgnoreCase(param("MBROPT", 3))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new EscapeException("CPFA0A1", "File " + name + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		try {
			SaveFiles.copy(stream, target);
		} catch (IOException e) {
			throw new EscapeException("CPFA0A0", "Error copying " + stream + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		Qsys.setAttribute(library, name, "FILE", "attribute", "SAVF"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		completed("CPCA08A", "Stream file copied to object."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * CPYTOSTMF: copies a save file or a member to a stream file.
	 */
	private void cpytostmf() throws EscapeException {
		File from = Qsys.toLocal(param("FROMMBR", 1)); //$NON-NLS-1$
		File to = new File(param("TOSTMF", 2)); //$NON-NLS-1$
		if (!from.isFile()) {
			throw new EscapeException("CPFA0A9", "Object " + param("FROMMBR", 1) + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		if (to.exists() && !"*REPLACE".equalsIgnoreCase(param("STMFOPT", 0))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new EscapeException("CPFA0A1", "Stream file " + to + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		try {
			SaveFiles.copy(from, to);
		} catch (IOException e) {
			throw new EscapeException("CPFA0A0", "Error copying to " + to + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		completed("CPCA083", "Object copied to stream file."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * RSTLIB and RSTOBJ from a save file: the objects of SAVLIB in the save file
	 * (for RSTOBJ those OBJ and OBJTYPE name) less those OMITOBJ names, into
	 * RSTLIB or SAVLIB. RSTLIB creates the library, RSTOBJ needs it.
	 */
	private void restore(boolean library) throws EscapeException {
		String savlib = param("SAVLIB", 1).toUpperCase(); //$NON-NLS-1$
		File savf = saveFile(param("SAVF", 0)); //$NON-NLS-1$
		String target = param("RSTLIB", 0) == null ? savlib : param("RSTLIB", 0).toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
		if (library) {
			Qsys.library(target).mkdirs();
		} else {
			existingLibrary(target);
		}
		List<String[]> omits = omits(param("OMITOBJ", 0)); //$NON-NLS-1$
		String[] names = (library || param("OBJ", 0) == null ? "*ALL" : param("OBJ", 0)).split("\\s+"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String[] types = (library || param("OBJTYPE", 0) == null ? "*ALL" : param("OBJTYPE", 0)).split("\\s+"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<String> selected = new ArrayList<String>();
		try {
			for (String[] object : SaveFiles.objects(savf)) {
				if (object[0].equals(savlib) && Arrays.stream(names).anyMatch(n -> Qsys.matches(n, object[1]))
						&& Arrays.stream(types).anyMatch(t -> Qsys.matches(t, object[2])) && !omitted(omits, object[1], object[2])) {
					selected.add(object[1] + "." + object[2].substring(1)); //$NON-NLS-1$
				}
			}
			if (selected.isEmpty() && !library) {
				throw new EscapeException("CPF3780", "Specified objects for library " + savlib + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			SaveFiles.restore(savf, target, selected);
		} catch (IOException e) {
			throw new EscapeException("CPF3743", "Objects from library " + savlib + " not restored: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		completed("CPC3703", selected.size() + " objects restored from " + savlib + " to " + target + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * @return name and type (each may be generic or missing) of each (NAME TYPE) of an OMITOBJ value
	 */
	private static List<String[]> omits(String omit) {
		List<String[]> omits = new ArrayList<String[]>();
		if (omit != null) {
			for (String entry : omit.split("\\)")) { //$NON-NLS-1$
				String[] words = entry.replace("(", " ").trim().split("\\s+"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (!words[0].isEmpty()) {
					omits.add(words);
				}
			}
		}
		return omits;
	}

	private static boolean omitted(List<String[]> omits, String name, String type) {
		return omits.stream().anyMatch(words -> Qsys.matches(words[0], name) && (words.length == 1 || Qsys.matches(words[1], type)));
	}

	/**
	 * @return library and name of an existing object OBJ(LIB/NAME) of type OBJTYPE
	 */
	private String[] existingObject() throws EscapeException {
		String[] name = qualified(param("OBJ", 1)); //$NON-NLS-1$
		String library = job.find(name[0], name[1], param("OBJTYPE", 2)); //$NON-NLS-1$
		if (library == null) {
			throw new EscapeException("CPF2105", "Object " + name[1] + " type " + param("OBJTYPE", 2) + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}
		return new String[] { library, name[1] };
	}

	/**
	 * RNMOBJ: renames an object, with its attributes and members.
	 */
	private void rnmobj() throws EscapeException {
		String[] object = existingObject();
		String type = param("OBJTYPE", 2); //$NON-NLS-1$
		String newName = param("NEWOBJ", 3).toUpperCase(); //$NON-NLS-1$
		File to = Qsys.object(object[0], newName, type);
		if (to.exists()) {
			throw new EscapeException("CPF2112", "Object " + newName + " type " + type + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		Qsys.object(object[0], object[1], type).renameTo(to);
		String oldPrefix = Qsys.object(object[0], object[1], type).getName();
		Properties attributes = Qsys.attributes(object[0]);
		for (String key : attributes.stringPropertyNames()) {
			if (key.startsWith(oldPrefix + ".") || key.startsWith(oldPrefix + "/")) { //$NON-NLS-1$ //$NON-NLS-2$
				attributes.setProperty(to.getName() + key.substring(oldPrefix.length()), (String) attributes.remove(key));
			}
		}
		Qsys.saveAttributes(object[0], attributes);
		completed("CPC2192", "Object " + object[1] + " in " + object[0] + " type " + type + " renamed " + newName + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	/**
	 * CHGOBJD: changes an object's text.
	 */
	private void chgobjd() throws EscapeException {
		String[] object = existingObject();
		if (param("TEXT", 3) != null) { //$NON-NLS-1$
			Qsys.setAttribute(object[0], object[1], param("OBJTYPE", 2), "text", param("TEXT", 3)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		completed("CPC2103", "Object description of " + object[1] + " changed."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * CPYF: copies the records of each member of a file to the member of the same
	 * name of an existing file, replacing (MBROPT(*REPLACE)) or adding to its records.
	 */
	private void cpyf() throws EscapeException {
		String[] from = qualified(param("FROMFILE", 1)); //$NON-NLS-1$
		String[] to = qualified(param("TOFILE", 2)); //$NON-NLS-1$
		String fromLibrary = job.find(from[0], from[1], "FILE"); //$NON-NLS-1$
		String toLibrary = job.find(to[0], to[1], "FILE"); //$NON-NLS-1$
		if (fromLibrary == null || toLibrary == null) {
			throw new EscapeException("CPF2817", "Copy command ended because of error: file not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		int records = 0;
		try {
			for (Qsys.QsysMember member : Qsys.members(fromLibrary, from[1])) {
				List<String> lines = Files.readAllLines(member.path.toPath(), StandardCharsets.UTF_8);
				File target = Qsys.member(toLibrary, to[1], member.name);
				if (target.isFile() && !"*REPLACE".equalsIgnoreCase(param("MBROPT", 0))) { //$NON-NLS-1$ //$NON-NLS-2$
					lines.addAll(0, Files.readAllLines(target.toPath(), StandardCharsets.UTF_8));
				}
				Files.write(target.toPath(), lines, StandardCharsets.UTF_8);
				records += lines.size();
			}
		} catch (IOException e) {
			throw new EscapeException("CPF2817", "Copy command ended because of error: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		completed("CPC2955", records + " records copied to " + toLibrary + "/" + to[1] + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * CRTDUPOBJ: copies an object, with its attributes, into a library; a
	 * file's members are copied with their records for DATA(*YES), else empty.
	 */
	private void crtdupobj() throws EscapeException {
		String name = param("OBJ", 1).toUpperCase(); //$NON-NLS-1$
		String from = existingLibrary(param("FROMLIB", 2)); //$NON-NLS-1$
		String type = param("OBJTYPE", 3).toUpperCase(); //$NON-NLS-1$
		String to = existingLibrary(param("TOLIB", 4)); //$NON-NLS-1$
		String newName = param("NEWOBJ", 5) == null || param("NEWOBJ", 5).equalsIgnoreCase("*SAME") ? name : param("NEWOBJ", 5).toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		File source = Qsys.object(from, name, type);
		File target = Qsys.object(to, newName, type);
		if (!source.exists()) {
			throw new EscapeException("CPF2105", "Object " + name + " in " + from + " type " + type + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}
		if (target.exists()) {
			messages.add(new AS400Message("CPF2112", "Object " + newName + " in " + to + " type " + type + " already exists.", 40, AS400Message.DIAGNOSTIC)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			throw new EscapeException("CPF2130", "0 objects duplicated. 1 objects not duplicated."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			if (source.isDirectory()) {
				target.mkdirs();
				for (File member : source.listFiles()) {
					Files.write(new File(target, member.getName()).toPath(),
							"*YES".equalsIgnoreCase(param("DATA", 0)) ? Files.readAllBytes(member.toPath()) : new byte[0]); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				SaveFiles.copy(source, target);
			}
		} catch (IOException e) {
			throw new EscapeException("CPF2130", "0 objects duplicated. 1 objects not duplicated: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String prefix = source.getName();
		Properties attributes = Qsys.attributes(from);
		Properties targetAttributes = Qsys.attributes(to);
		for (String key : attributes.stringPropertyNames()) {
			if (key.startsWith(prefix + ".") || key.startsWith(prefix + "/")) { //$NON-NLS-1$ //$NON-NLS-2$
				targetAttributes.setProperty(target.getName() + key.substring(prefix.length()), attributes.getProperty(key));
			}
		}
		Qsys.saveAttributes(to, targetAttributes);
		completed("CPC2130", "1 objects duplicated."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void chgpfm() throws EscapeException {
		String[] file = qualified(param("FILE", 1)); //$NON-NLS-1$
		String member = param("MBR", 2).toUpperCase(); //$NON-NLS-1$
		String library = job.find(file[0], file[1], "FILE"); //$NON-NLS-1$
		if (library == null || !Qsys.member(library, file[1], member).isFile()) {
			throw new EscapeException("CPF9815", "Member " + member + " file " + file[1] + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		if (param("SRCTYPE", 3) != null) { //$NON-NLS-1$
			Qsys.setMemberAttribute(library, file[1], member, "type", param("SRCTYPE", 3).toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (param("TEXT", 5) != null) { //$NON-NLS-1$
			Qsys.setMemberAttribute(library, file[1], member, "text", param("TEXT", 5)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		completed("CPC3207", "Member " + member + " file " + file[1] + " in " + library + " changed."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	private void crtsavf() throws EscapeException {
		String[] file = qualified(param("FILE", 1)); //$NON-NLS-1$
		String library = existingLibrary(file[0] == null ? "*CURLIB" : file[0]); //$NON-NLS-1$
		if (Qsys.object(library, file[1], "FILE").exists()) { //$NON-NLS-1$
			throw new EscapeException("CPF5813", "File " + file[1] + " in library " + library + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		try {
			new SaveFile(null, library, file[1]).create();
		} catch (IOException | ObjectDoesNotExistException e) {
			throw new EscapeException("CPF9999", e.getMessage()); //$NON-NLS-1$
		}
		completed("CPC9801", "Object " + file[1] + " type *FILE created in library " + library + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * @return the save file a SAVF parameter names, which must exist
	 */
	private File saveFile(String name) throws EscapeException {
		String[] savf = qualified(name);
		String library = job.find(savf[0], savf[1], "FILE"); //$NON-NLS-1$
		if (library == null || Qsys.object(library, savf[1], "FILE").isDirectory()) { //$NON-NLS-1$
			throw new EscapeException("CPF9812", "File " + savf[1] + " in library " + (savf[0] == null ? "*LIBL" : savf[0]) + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}
		return Qsys.object(library, savf[1], "FILE"); //$NON-NLS-1$
	}

	/**
	 * SAVLIB to a save file: every object of the library less those OMITOBJ
	 * names, given as (NAME TYPE) lists or, with *USRSPC, in the CMDUSRSPC user space.
	 */
	private void savlib() throws EscapeException {
		String library = param("LIB", 1).toUpperCase(); //$NON-NLS-1$
		if (!Qsys.libraryExists(library)) {
			throw new EscapeException("CPF3781", "Library " + library + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		File savf = saveFile(param("SAVF", 3)); //$NON-NLS-1$
		List<Qsys.QsysObject> objects = new ArrayList<Qsys.QsysObject>(Qsys.objects(library));
		String omit = param("OMITOBJ", 0); //$NON-NLS-1$
		try {
			if (omit != null && omit.equalsIgnoreCase("*USRSPC")) { //$NON-NLS-1$
				String[] space = qualified(param("CMDUSRSPC", 0)); //$NON-NLS-1$
				objects = new SaveRequest(Qsys.object(space[0], space[1], "USRSPC")).select(objects, true); //$NON-NLS-1$
			} else {
				List<String[]> omits = omits(omit);
				objects.removeIf(o -> omitted(omits, o.name, o.type));
			}
			SaveFiles.save(savf, library, objects);
		} catch (IOException e) {
			throw new EscapeException("CPF3741", "Cannot save library " + library + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		completed("CPC3722", objects.size() + " objects saved from library " + library + "."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * CPY: copies an IFS object (a save file or a stream file) to another path.
	 */
	private void cpy() throws EscapeException {
		File from = Qsys.toLocal(param("OBJ", 1)); //$NON-NLS-1$
		File to = Qsys.toLocal(param("TOOBJ", 2)); //$NON-NLS-1$
		if (!from.isFile()) {
			throw new EscapeException("CPFA0A9", "Object " + param("OBJ", 1) + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		if (to.exists() && !"*YES".equalsIgnoreCase(param("REPLACE", 0))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new EscapeException("CPFA0B0", "Object " + param("TOOBJ", 2) + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		try {
			SaveFiles.copy(from, to);
		} catch (IOException e) {
			throw new EscapeException("CPFA0A0", "Error copying " + from + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		completed("CPCA081", "Object copied."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void delete(String object, String type) throws EscapeException {
		String[] name = qualified(object);
		String library = job.find(name[0], name[1], type);
		if (library == null) {
			throw new EscapeException("CPF2105", "Object " + name[1] + " in " + (name[0] == null ? "*LIBL" : name[0]) + " type " + type //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					+ " not found."); //$NON-NLS-1$
		}
		deleteTree(Qsys.object(library, name[1], type));
		for (String key : Arrays.asList("attribute", "text", "userAttribute", "modules", "srvpgms")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			Qsys.setAttribute(library, name[1], type, key, null);
		}
		completed("CPC2191", "Object " + name[1] + " in " + library + " type " + type + " deleted."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/**
	 * Creates the object a compile command names from its source member.
	 */
	private void compile(String command, Compile compile) throws EscapeException {
		String[] object = qualified(param(compile.keyword, 1));
		String library = existingLibrary(object[0] == null ? "*CURLIB" : object[0]); //$NON-NLS-1$
		String[] sourceFile = qualified(param("SRCFILE", 2) == null ? compile.sourceFile : param("SRCFILE", 2)); //$NON-NLS-1$ //$NON-NLS-2$
		String sourceMember = param("SRCMBR", 3) == null || param("SRCMBR", 3).equalsIgnoreCase("*PGM") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| param("SRCMBR", 3).equalsIgnoreCase("*MODULE") ? object[1] : param("SRCMBR", 3).toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String sourceLibrary = job.find(sourceFile[0], sourceFile[1], "FILE"); //$NON-NLS-1$
		if (sourceLibrary == null) {
			throw new EscapeException("CPF9812", "File " + sourceFile[1] + " in library " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (sourceFile[0] == null ? "*LIBL" : sourceFile[0]) + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		File member = Qsys.member(sourceLibrary, sourceFile[1], sourceMember);
		if (!member.isFile()) {
			throw new EscapeException("CPF9815", "Member " + sourceMember + " file " + sourceFile[1] + " in library " + sourceLibrary //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ " not found."); //$NON-NLS-1$
		}
		String type = command.startsWith("CRTSQL") && param("OBJTYPE", 0) != null ? param("OBJTYPE", 0).toUpperCase() : compile.type; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String source;
		try {
			source = new String(Files.readAllBytes(member.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new EscapeException("CPF9999", "Cannot read member " + sourceMember + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (compile.attribute.contains("RPG")) { //$NON-NLS-1$
			checkCopies(source, compile.sourceFile);
		}
		create(library, object[1], type, compile.attribute, source);
		if (type.equals("*PGM")) { //$NON-NLS-1$
			Qsys.setAttribute(library, object[1], type, "modules", library + "/" + object[1]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		completed(type.equals("*FILE") ? "CPC7301" : "CPC5D0B", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				(type.equals("*MODULE") ? "Module " : type.equals("*FILE") ? "File " : "Program ") + object[1] //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						+ " created in library " + library + "."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * An RPG compile stops when a /COPY or /INCLUDE member ([LIB/]FILE,MBR or MBR) is not found.
	 */
	private void checkCopies(String source, String defaultFile) throws EscapeException {
		Matcher copy = COPY.matcher(source);
		while (copy.find()) {
			String spec = copy.group(2).toUpperCase();
			String[] fileAndMember = spec.contains(",") ? spec.split(",", 2) : new String[] { defaultFile, spec }; //$NON-NLS-1$ //$NON-NLS-2$
			String[] file = qualified(fileAndMember[0]);
			String library = job.find(file[0], file[1], "FILE"); //$NON-NLS-1$
			if (library == null || !Qsys.member(library, file[1], fileAndMember[1]).isFile()) {
				throw new EscapeException("RNS9310", "Compilation stopped: the /COPY member " + spec + " is not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}

	/**
	 * Binds modules (and service programs) into a program or service program.
	 */
	private void bind(String keyword, String type) throws EscapeException {
		String[] object = qualified(param(keyword, 1));
		String library = existingLibrary(object[0] == null ? "*CURLIB" : object[0]); //$NON-NLS-1$
		String moduleList = param("MODULE", 2); //$NON-NLS-1$
		List<String> modules = new ArrayList<String>();
		for (String module : (moduleList == null || moduleList.equals("*PGM") || moduleList.equals("*SRVPGM") ? object[1] : moduleList) //$NON-NLS-1$ //$NON-NLS-2$
				.split("\\s+")) { //$NON-NLS-1$
			modules.add(found(qualified(module.equals("*PGM") || module.equals("*SRVPGM") ? object[1] : module), "*MODULE")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		List<String> servicePrograms = new ArrayList<String>();
		String srvpgmList = param("BNDSRVPGM", 0); //$NON-NLS-1$
		if (srvpgmList != null && !srvpgmList.equalsIgnoreCase("*NONE")) { //$NON-NLS-1$
			for (String srvpgm : srvpgmList.replace("(", " ").replace(")", " ").trim().split("\\s+")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if (!srvpgm.startsWith("*")) { //$NON-NLS-1$
					servicePrograms.add(found(qualified(srvpgm), "*SRVPGM")); //$NON-NLS-1$
				}
			}
		}
		String[] entryModule = modules.get(0).split("/"); //$NON-NLS-1$
		String attribute = Qsys.attribute(entryModule[0], entryModule[1], "*MODULE", "attribute"); //$NON-NLS-1$ //$NON-NLS-2$
		create(library, object[1], type, attribute == null ? "" : attribute, String.join("\n", modules) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Qsys.setAttribute(library, object[1], type, "modules", String.join(",", modules)); //$NON-NLS-1$ //$NON-NLS-2$
		Qsys.setAttribute(library, object[1], type, "srvpgms", String.join(",", servicePrograms)); //$NON-NLS-1$ //$NON-NLS-2$
		completed("CPC5D0B", (type.equals("*PGM") ? "Program " : "Service program ") + object[1] + " created in library " + library //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ "."); //$NON-NLS-1$
	}

	/**
	 * @return LIB/NAME of the object, which must exist
	 */
	private String found(String[] name, String type) throws EscapeException {
		String library = job.find(name[0], name[1], type);
		if (library == null) {
			throw new EscapeException("CPF5D03", "Object " + name[1] + " type " + type + " not found."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return library + "/" + name[1]; //$NON-NLS-1$
	}

	private void create(String library, String name, String type, String attribute, String content) throws EscapeException {
		File file = Qsys.object(library, name, type);
		deleteTree(file);
		try {
			if (type.equals("*FILE")) { //$NON-NLS-1$
				file.mkdirs();
				if (attribute.startsWith("PF")) { //$NON-NLS-1$
					Files.write(new File(file, name + ".MBR").toPath(), new byte[0]); //$NON-NLS-1$
				}
			} else {
				Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new EscapeException("CPF9999", "Cannot create " + name + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Qsys.setAttribute(library, name, type, "attribute", attribute); //$NON-NLS-1$
		Qsys.setAttribute(library, name, type, "userAttribute", null); //$NON-NLS-1$
		String text = param("TEXT", 0); //$NON-NLS-1$
		Qsys.setAttribute(library, name, type, "text", text == null || text.startsWith("*") ? null : text); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
