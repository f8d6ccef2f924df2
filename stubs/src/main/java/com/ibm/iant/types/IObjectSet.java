// Stand-in for the IBM i Ant tasks (not available here): a set of objects of a library.
package com.ibm.iant.types;

import com.ibm.iant.taskdefs.IAntTaskUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The objects of a library (or *LIBL) that match the set's patterns, all when it has none.
 */
public class IObjectSet extends AbstractIResourceSet {

	private final List<IObjectPatternSet> patternSets = new ArrayList<IObjectPatternSet>();

	public IObjectPatternSet createIObjectPatternSet() {
		IObjectPatternSet patternSet = new IObjectPatternSet();
		patternSets.add(patternSet);
		return patternSet;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Iterator iterator() {
		List<IObjectNameEntry> includes = new ArrayList<IObjectNameEntry>();
		for (IObjectPatternSet patternSet : patternSets) {
			includes.addAll(patternSet.includes);
		}
		if (includes.isEmpty()) {
			includes.add(new IObjectNameEntry());
		}
		List objects = new ArrayList();
		for (IObjectNameEntry include : includes) {
			objects.addAll(IAntTaskUtils.getObjectListForFilterString(
					library + "/" + include.name + " OBJTYPE(" + include.type + ":" + include.attribute + ")", getSystem())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return objects.iterator();
	}
}
