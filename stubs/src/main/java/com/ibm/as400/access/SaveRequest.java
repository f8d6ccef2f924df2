// Stand-in for the IBM i system (not available here): reads the save request a user space holds for the QSRSAVO API.
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A save request: a count of records, then records of length, key and data.
 * Key 2 is the library, 4 the save file (name, library), 1 the objects
 * (name, type) and 30 the objects to omit (name, library, type).
 */
class SaveRequest {

	String library;
	String saveFileName;
	String saveFileLibrary;
	final List<String[]> objects = new ArrayList<String[]>();
	final List<String[]> omitted = new ArrayList<String[]>();

	SaveRequest(File userSpace) throws IOException {
		ByteBuffer space = ByteBuffer.wrap(Files.readAllBytes(userSpace.toPath()));
		int records = space.getInt();
		for (int r = 0; r < records; r++) {
			int start = space.position();
			int length = space.getInt();
			int key = space.getInt();
			space.getInt(); // length of the data
			if (key == 2) {
				// Only the first library of the list is read, unlike QSRSAVO, whose key 2 holds a
				// count of libraries.
				space.getInt();
				library = text(space, 10);
			} else if (key == 4) {
				saveFileName = text(space, 10);
				saveFileLibrary = text(space, 10);
			} else if (key == 1 || key == 30) {
				int count = space.getInt();
				for (int i = 0; i < count; i++) {
					(key == 1 ? objects : omitted).add(key == 1 ? new String[] { text(space, 10), text(space, 10) }
							: new String[] { text(space, 10), text(space, 10), text(space, 10) });
				}
			}
			space.position(start + length);
		}
	}

	private static String text(ByteBuffer space, int length) {
		byte[] bytes = new byte[length];
		space.get(bytes);
		return new String(bytes, AS400Text.EBCDIC).trim();
	}

	/**
	 * @return the objects of the library the request saves: those it names
	 *         (all when it names none) less those it omits
	 */
	List<Qsys.QsysObject> select(List<Qsys.QsysObject> candidates, boolean all) {
		List<Qsys.QsysObject> selected = new ArrayList<Qsys.QsysObject>();
		for (Qsys.QsysObject object : candidates) {
			boolean named = all;
			for (String[] o : objects) {
				named |= Qsys.matches(o[0], object.name) && Qsys.matches(o[1], object.type);
			}
			for (String[] o : omitted) {
				named &= !(Qsys.matches(o[0], object.name) && Qsys.matches(o[2], object.type));
			}
			if (named) {
				selected.add(object);
			}
		}
		return selected;
	}
}
