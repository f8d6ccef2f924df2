// Stand-in for the IBM i Ant tasks (not available here): an input of a language definition.
package com.ibm.iant.types.build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An input of a language definition: its type (*ITERATE, *AGGREGATE or
 * *DEPENDENCY), its id and its includes.
 */
public class IBMIInput {

	private String type = "*ITERATE"; //$NON-NLS-1$
	private String id;
	private final List<IBMIInclude> includes = new ArrayList<IBMIInclude>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public IBMIInclude createInclude() {
		IBMIInclude include = new IBMIInclude();
		includes.add(include);
		return include;
	}

	public Iterator<IBMIInclude> getIncludeIterator() {
		return includes.iterator();
	}
}
