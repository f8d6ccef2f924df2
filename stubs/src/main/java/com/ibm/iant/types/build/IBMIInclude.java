// Stand-in for the IBM i Ant tasks (not available here): the resources one include of an input names.
package com.ibm.iant.types.build;

import com.ibm.iant.types.Members;
import com.ibm.iant.types.Objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The members and objects an include of an input names.
 */
public class IBMIInclude {

	private final List<Members> members = new ArrayList<Members>();
	private final List<Objects> objects = new ArrayList<Objects>();

	public Members createMembers() {
		Members m = new Members();
		members.add(m);
		return m;
	}

	public Objects createObjects() {
		Objects o = new Objects();
		objects.add(o);
		return o;
	}

	public Iterator<Members> membersIterator() {
		return members.iterator();
	}

	public Iterator<Objects> objectsIterator() {
		return objects.iterator();
	}
}
