// Stand-in for IBM Rational Developer for i (not available here): the base of the filter strings that name IBM i libraries, objects and members.
package com.ibm.etools.iseries.comm.filters;

/**
 * A filter string naming IBM i libraries, objects or members. Its text form:
 * <code>LIB</code> for a library, <code>LIB/OBJECT TYPE</code> for an object and
 * <code>LIB/FILE(MEMBER) MEMBERTYPE OBJECTTYPE</code> for a member.
 */
public abstract class ISeriesAbstractFilterString {

	protected String library;

	/**
	 * @param filterString the text form of a filter string
	 * @return the member, object or library filter string it names
	 */
	public static ISeriesAbstractFilterString createFilterStringObject(String filterString) {
		if (filterString.indexOf('(') != -1) {
			return new ISeriesMemberFilterString(filterString);
		}
		if (filterString.indexOf('/') != -1) {
			return new ISeriesObjectFilterString(filterString);
		}
		return new ISeriesLibraryFilterString(filterString);
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	/**
	 * @return the words of the filter string, with its first '/' as a blank
	 */
	protected static String[] words(String filterString) {
		return filterString.trim().replaceFirst("/", " ").split(" +"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @return the word at the index, or the default when there is none
	 */
	protected static String word(String[] words, int index, String defaultValue) {
		return index < words.length ? words[index] : defaultValue;
	}
}
