// Stand-in for the IBM i Ant tasks (not available here): members named by library, file, name and member type.
package com.ibm.iant.types;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Qsys;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostMemberBasic;
import com.ibm.iant.taskdefs.IAntTaskUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of a file: library (default *LIBL), file, name and member type; the
 * name and type may be generic, and a type starting with '*' means any type.
 */
public class Members {

	private String library = "*LIBL"; //$NON-NLS-1$
	private String file;
	private String name;
	private String type = "*ALL"; //$NON-NLS-1$

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the members that match, from the first library of *LIBL that has
	 *         the file, or from each library a name or generic name gives
	 */
	static List<ISeriesHostMemberBasic> list(String library, String file, String name, String type, AS400 system) {
		List<ISeriesHostMemberBasic> members = new ArrayList<ISeriesHostMemberBasic>();
		for (String lib : IAntTaskUtils.libraries(library, system)) {
			if (!Qsys.object(lib, file, "FILE").isDirectory()) { //$NON-NLS-1$
				continue;
			}
			for (Qsys.QsysMember member : Qsys.members(lib, file)) {
				if (Qsys.matches(name, member.name) && (type == null || type.startsWith("*") || Qsys.matches(type, member.type))) { //$NON-NLS-1$
					ISeriesHostMemberBasic basic = new ISeriesHostMemberBasic();
					basic.setLibrary(member.library);
					basic.setFile(member.file);
					basic.setName(member.name);
					basic.setType(member.type);
					basic.setDescription(member.text);
					basic.setDateModified(member.modified);
					members.add(basic);
				}
			}
			if (library.equalsIgnoreCase("*LIBL")) { //$NON-NLS-1$
				break;
			}
		}
		return members;
	}

	/**
	 * @return the members that match these, from the system
	 */
	public List<ISeriesHostMemberBasic> list(AS400 system) {
		return list(library, file, name, type, system);
	}
}
