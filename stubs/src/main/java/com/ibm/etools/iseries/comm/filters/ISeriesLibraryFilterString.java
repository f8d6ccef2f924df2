// Stand-in for IBM Rational Developer for i (not available here): a filter string naming libraries.
package com.ibm.etools.iseries.comm.filters;

/**
 * A filter string naming libraries, such as <code>*LIBL</code>.
 */
public class ISeriesLibraryFilterString extends ISeriesAbstractFilterString {

	public ISeriesLibraryFilterString(String filterString) {
		library = filterString.trim();
	}

	public String toString() {
		return library;
	}
}
