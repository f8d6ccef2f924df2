// Stand-in for IBM Rational Developer for i (not available here): a member of an IBM i file, with its type, text and change date.
package com.ibm.etools.iseries.comm.interfaces;

/**
 * A member of a list: library, file, name, member type (as its type), text and change date.
 */
public class ISeriesHostMemberBasic extends ISeriesHostObjectBasic implements IISeriesHostMemberNameOnly {

	String typeKey() {
		return getFile() + "(" + getType(); //$NON-NLS-1$
	}

	public String toString() {
		return getLibrary() + "/" + getFile() + "(" + getName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
