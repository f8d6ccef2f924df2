// Stand-in for the IBM i Ant tasks (not available here): a set of IBM i resources read from the system.
package com.ibm.iant.types;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.util.AS400Factory;

import java.util.Iterator;

import org.apache.tools.ant.types.DataType;

/**
 * A set of objects or members of one library, listed from the system when iterated.
 */
public abstract class AbstractIResourceSet extends DataType implements IResourceCollection {

	protected String library;

	public void setSystemref(String systemref) {
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	protected AS400 getSystem() {
		return AS400Factory.getInstance().getAS400();
	}

	/**
	 * @return the resources of the set, as RDi list entries
	 */
	@SuppressWarnings("rawtypes")
	public abstract Iterator iterator();
}
