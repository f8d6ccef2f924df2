// Stand-in for the IBM i system (not available here): the content of save files: zips of saved objects.
package com.ibm.as400.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A save file is a zip with an entry <code>LIB/NAME.TYPE</code> per saved object (a
 * file object's members are the entries <code>LIB/NAME.FILE/MBR.MBR</code>) and the
 * entry <code>LIB/.attributes</code> with the saved objects' attributes.
 */
public final class SaveFiles {

	private static final String ATTRIBUTES = ".attributes"; //$NON-NLS-1$

	private SaveFiles() {
	}

	/**
	 * Writes the save file: the objects of one library.
	 */
	public static void save(File saveFile, String library, List<Qsys.QsysObject> objects) throws IOException {
		Properties libraryAttributes = Qsys.attributes(library);
		Properties saved = new Properties();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(saveFile))) {
			for (Qsys.QsysObject object : objects) {
				String name = object.file.getName();
				for (String key : libraryAttributes.stringPropertyNames()) {
					if (key.startsWith(name + ".") || key.startsWith(name + "/")) { //$NON-NLS-1$ //$NON-NLS-2$
						saved.setProperty(key, libraryAttributes.getProperty(key));
					}
				}
				if (object.file.isDirectory()) {
					zip.putNextEntry(entry(library + "/" + name + "/", object.file)); //$NON-NLS-1$ //$NON-NLS-2$
					for (File member : object.file.listFiles()) {
						zip.putNextEntry(entry(library + "/" + name + "/" + member.getName(), member)); //$NON-NLS-1$ //$NON-NLS-2$
						Files.copy(member.toPath(), zip);
					}
				} else {
					zip.putNextEntry(entry(library + "/" + name, object.file)); //$NON-NLS-1$
					Files.copy(object.file.toPath(), zip);
				}
			}
			zip.putNextEntry(new ZipEntry(library + "/" + ATTRIBUTES)); //$NON-NLS-1$
			saved.store(zip, null);
		}
	}

	/**
	 * @return library, name and type (with '*') of each object in the save file
	 */
	public static List<String[]> objects(File saveFile) throws IOException {
		List<String[]> objects = new ArrayList<String[]>();
		try (ZipFile zip = new ZipFile(saveFile)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				String[] path = entries.nextElement().getName().split("/"); //$NON-NLS-1$
				int dot = path[1].lastIndexOf('.');
				if (path.length == 2 && dot > 0) {
					objects.add(new String[] { path[0], path[1].substring(0, dot), "*" + path[1].substring(dot + 1) }); //$NON-NLS-1$
				}
			}
		}
		return objects;
	}

	/**
	 * Restores the saved objects of the save file into a library (all when names is null).
	 *
	 * @param names NAME.TYPE of the objects to restore, or null for all
	 * @return NAME.TYPE of the objects restored
	 */
	public static List<String> restore(File saveFile, String library, List<String> names) throws IOException {
		List<String> restored = new ArrayList<String>();
		File folder = Qsys.library(library);
		Properties attributes = Qsys.attributes(library);
		try (ZipFile zip = new ZipFile(saveFile)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				String[] path = entry.getName().split("/", 2); //$NON-NLS-1$
				String object = path[1].split("/")[0]; //$NON-NLS-1$
				if (path[1].equals(ATTRIBUTES)) {
					try (InputStream in = zip.getInputStream(entry)) {
						Properties saved = new Properties();
						saved.load(in);
						for (String key : saved.stringPropertyNames()) {
							if (names == null || names.contains(objectOf(key))) {
								attributes.setProperty(key, saved.getProperty(key));
							}
						}
					}
				} else if (names == null || names.contains(object)) {
					File target = new File(folder, path[1]);
					if (entry.isDirectory()) {
						target.mkdirs();
					} else {
						target.getParentFile().mkdirs();
						try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
							in.transferTo(out);
						}
						target.setLastModified(entry.getLastModifiedTime().toMillis());
					}
					if (!restored.contains(object)) {
						restored.add(object);
					}
				}
			}
		}
		Qsys.saveAttributes(library, attributes);
		return restored;
	}

	/**
	 * @return NAME.TYPE of the object an attribute key belongs to
	 */
	private static String objectOf(String key) {
		String object = key.split("/")[0]; //$NON-NLS-1$
		int second = object.indexOf('.', object.indexOf('.') + 1);
		return second < 0 ? object : object.substring(0, second);
	}

	private static ZipEntry entry(String name, File file) {
		ZipEntry entry = new ZipEntry(name);
		entry.setLastModifiedTime(FileTime.fromMillis(file.lastModified()));
		return entry;
	}

	/**
	 * Copies a file (a save file to a stream file or back).
	 */
	static void copy(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			in.transferTo(out);
		}
	}
}
