/*
 * Collects IBMIVariable elements in creation order: each createVariable call adds a new variable
 * for Ant to fill and returns it, and iterator walks them.
 */
package com.ibm.teamp.build.ant.ibmi.types;

import java.util.Iterator;
import java.util.Vector;

public class Variables {

	private Vector<IBMIVariable> bMIVariables;

	public Variables() {
		bMIVariables = new Vector<IBMIVariable>();
	}

	public IBMIVariable createVariable () {
		IBMIVariable bMIVariable = new IBMIVariable();
		bMIVariables.add(bMIVariable);
		return bMIVariable;
	}
	
	public Iterator<IBMIVariable> iterator() {
		return bMIVariables.iterator();
	}
}
