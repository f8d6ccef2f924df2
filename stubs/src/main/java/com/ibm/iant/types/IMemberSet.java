// Stand-in for the IBM i Ant tasks (not available here): a set of members of a file.
package com.ibm.iant.types;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The members of a file (in a library or *LIBL) that match the set's patterns, all when it has none.
 */
public class IMemberSet extends AbstractIResourceSet {

	private String fileName;
	private final List<IMemberPatternSet> patternSets = new ArrayList<IMemberPatternSet>();

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public IMemberPatternSet createIMemberPatternSet() {
		IMemberPatternSet patternSet = new IMemberPatternSet();
		patternSets.add(patternSet);
		return patternSet;
	}

	@SuppressWarnings("rawtypes")
	public Iterator iterator() {
		List<String> names = new ArrayList<String>();
		for (IMemberPatternSet patternSet : patternSets) {
			for (IMemberNameEntry include : patternSet.includes) {
				names.add(include.name);
			}
		}
		if (names.isEmpty()) {
			names.add("*ALL"); //$NON-NLS-1$
		}
		List<Object> members = new ArrayList<Object>();
		for (String name : names) {
			members.addAll(Members.list(library, fileName, name, "*", getSystem())); //$NON-NLS-1$
		}
		return members.iterator();
	}
}
