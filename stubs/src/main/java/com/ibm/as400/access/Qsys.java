// Stand-in for the IBM i system (not available here): the library file system of the simulated IBM i, kept in a local folder.
package com.ibm.as400.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * The simulated IBM i keeps its libraries under the folder named by the system
 * property <code>ibmi.root</code> (default <code>${java.io.tmpdir}/ibmi</code>):
 * <ul>
 * <li>library L: the folder <code>QSYS.LIB/L.LIB</code> (QSYS is <code>QSYS.LIB</code> itself);</li>
 * <li>object: <code>L.LIB/NAME.TYPE</code>, its type without the '*';</li>
 * <li>physical and other files: a folder <code>NAME.FILE</code> holding members
 * <code>MBR.MBR</code>, one record a line; a save file is a regular file <code>NAME.FILE</code>;</li>
 * <li>object attribute, text, member type and user-defined attribute: the
 * properties file <code>L.LIB/.attributes</code>, keyed <code>NAME.TYPE.attribute</code>,
 * <code>.text</code>, <code>.userAttribute</code>, <code>FILE.FILE/MBR.MBR.type</code>.</li>
 * </ul>
 * An IFS path outside <code>/QSYS.LIB</code> is the local file system as it is.
 */
public final class Qsys {

	private static final String QSYS_LIB = "QSYS.LIB"; //$NON-NLS-1$
	private static final String ATTRIBUTES = ".attributes"; //$NON-NLS-1$
	private static final Map<AS400, Job> JOBS = new WeakHashMap<AS400, Job>();

	private Qsys() {
	}

	/**
	 * An object of the simulated system.
	 */
	public static class QsysObject {
		public final String library;
		public final String name;
		/** The type, with its '*' */
		public final String type;
		public final String attribute;
		public final String text;
		public final Date modified;
		public final File file;

		QsysObject(String library, String name, String type, String attribute, String text, File file) {
			this.library = library;
			this.name = name;
			this.type = type;
			this.attribute = attribute;
			this.text = text;
			this.modified = new Date(file.lastModified());
			this.file = file;
		}
	}

	/**
	 * A member of a file of the simulated system.
	 */
	public static class QsysMember {
		public final String library;
		public final String file;
		public final String name;
		public final String type;
		public final String text;
		public final Date modified;
		public final File path;

		QsysMember(String library, String file, String name, String type, String text, File path) {
			this.library = library;
			this.file = file;
			this.name = name;
			this.type = type;
			this.text = text;
			this.modified = new Date(path.lastModified());
			this.path = path;
		}
	}

	public static File root() {
		return new File(System.getProperty("ibmi.root", new File(System.getProperty("java.io.tmpdir"), "ibmi").getPath())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @return the job (library list) of the connection
	 */
	public static synchronized Job job(AS400 system) {
		return JOBS.computeIfAbsent(system, s -> new Job());
	}

	/**
	 * Ends the connection's job: its next use starts a new one.
	 */
	public static synchronized void endJob(AS400 system) {
		JOBS.remove(system);
	}

	/**
	 * @return the local file of an IFS path
	 */
	public static File toLocal(String ifsPath) {
		String path = ifsPath.replace('\\', '/');
		if (path.toUpperCase().startsWith("/" + QSYS_LIB)) { //$NON-NLS-1$
			String[] parts = path.substring(1).split("/"); //$NON-NLS-1$
			File file = root();
			for (String part : parts) {
				file = new File(file, part.toUpperCase());
			}
			return file;
		}
		return new File(path);
	}

	public static File library(String library) {
		File qsys = new File(root(), QSYS_LIB);
		return library.equalsIgnoreCase("QSYS") ? qsys : new File(qsys, library.toUpperCase() + ".LIB"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static boolean libraryExists(String library) {
		return library(library).isDirectory();
	}

	/**
	 * @param type the object type, with or without its '*'
	 */
	public static File object(String library, String name, String type) {
		return new File(library(library), name.toUpperCase() + "." + type.replace("*", "").toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public static File member(String library, String file, String member) {
		return new File(object(library, file, "FILE"), member.toUpperCase() + ".MBR"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static Properties attributes(String library) {
		Properties attributes = new Properties();
		File file = new File(library(library), ATTRIBUTES);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				attributes.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + file, e); //$NON-NLS-1$
			}
		}
		return attributes;
	}

	public static void saveAttributes(String library, Properties attributes) {
		File file = new File(library(library), ATTRIBUTES);
		try (OutputStream out = new FileOutputStream(file)) {
			attributes.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + file, e); //$NON-NLS-1$
		}
	}

	/**
	 * @param key the key below the object: attribute, text, userAttribute, modules, ...
	 * @return the value recorded for the object, or null
	 */
	public static String attribute(String library, String name, String type, String key) {
		return attributes(library).getProperty(object(library, name, type).getName() + "." + key); //$NON-NLS-1$
	}

	public static void setAttribute(String library, String name, String type, String key, String value) {
		Properties attributes = attributes(library);
		String property = object(library, name, type).getName() + "." + key; //$NON-NLS-1$
		if (value == null) {
			attributes.remove(property);
		} else {
			attributes.setProperty(property, value);
		}
		saveAttributes(library, attributes);
	}

	/**
	 * @return the libraries of the system
	 */
	public static List<QsysObject> libraries() {
		List<QsysObject> libraries = new ArrayList<QsysObject>();
		File[] files = new File(root(), QSYS_LIB).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() && file.getName().endsWith(".LIB")) { //$NON-NLS-1$
					String name = file.getName().substring(0, file.getName().length() - 4);
					// Every library is typed PROD here; IBM i libraries can also be TEST.
					libraries.add(new QsysObject("QSYS", name, "*LIB", "PROD", attribute("QSYS", name, "LIB", "text"), file)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				}
			}
		}
		return libraries;
	}

	/**
	 * @return the objects of the library (not its libraries, for QSYS)
	 */
	public static List<QsysObject> objects(String library) {
		List<QsysObject> objects = new ArrayList<QsysObject>();
		File[] files = library(library).listFiles();
		if (files == null) {
			return objects;
		}
		Properties attributes = attributes(library);
		for (File file : files) {
			int dot = file.getName().lastIndexOf('.');
			if (dot <= 0 || file.getName().endsWith(".LIB")) { //$NON-NLS-1$
				continue;
			}
			String name = file.getName().substring(0, dot);
			String type = "*" + file.getName().substring(dot + 1); //$NON-NLS-1$
			String attribute = attributes.getProperty(file.getName() + ".attribute"); //$NON-NLS-1$
			if (attribute == null && type.equals("*FILE")) { //$NON-NLS-1$
				// A file without a recorded attribute counts as PF-SRC when a folder, else SAVF;
				// IBM i records each file's own.
				attribute = file.isDirectory() ? "PF-SRC" : "SAVF"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			objects.add(new QsysObject(library.toUpperCase(), name, type, attribute == null ? "" : attribute, //$NON-NLS-1$
					attributes.getProperty(file.getName() + ".text", ""), file)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return objects;
	}

	/**
	 * @return the members of the file
	 */
	public static List<QsysMember> members(String library, String file) {
		List<QsysMember> members = new ArrayList<QsysMember>();
		File[] files = object(library, file, "FILE").listFiles(); //$NON-NLS-1$
		if (files == null) {
			return members;
		}
		Properties attributes = attributes(library);
		String prefix = file.toUpperCase() + ".FILE/"; //$NON-NLS-1$
		for (File path : files) {
			if (path.getName().endsWith(".MBR")) { //$NON-NLS-1$
				String name = path.getName().substring(0, path.getName().length() - 4);
				members.add(new QsysMember(library.toUpperCase(), file.toUpperCase(), name,
						attributes.getProperty(prefix + path.getName() + ".type", ""), //$NON-NLS-1$ //$NON-NLS-2$
						attributes.getProperty(prefix + path.getName() + ".text", ""), path)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return members;
	}

	public static void setMemberAttribute(String library, String file, String member, String key, String value) {
		Properties attributes = attributes(library);
		attributes.setProperty(file.toUpperCase() + ".FILE/" + member.toUpperCase() + ".MBR." + key, value); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		saveAttributes(library, attributes);
	}

	/**
	 * @return whether the name (or generic name, e.g. ABC*, *ALL) matches the value
	 */
	public static boolean matches(String pattern, String value) {
		if (pattern == null || pattern.isEmpty() || pattern.equals("*") || pattern.equalsIgnoreCase("*ALL")) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		// a leading '*' starts a special value (*PGM), any other '*' is generic
		String upper = pattern.toUpperCase();
		String literal = upper.startsWith("*") ? "\\*" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Any '*' after the first character matches anything here, while IBM i takes a generic '*'
		// only at the end.
		String generic = (literal.isEmpty() ? upper : upper.substring(1)).replace("$", "\\$").replace("*", ".*"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return value != null && value.toUpperCase().matches(literal + generic);
	}
}
