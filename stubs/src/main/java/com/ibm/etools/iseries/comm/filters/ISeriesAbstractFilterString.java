// Stand-in for IBM Rational Developer for i (not available here): the base of the filter strings that name IBM i libraries, objects and members.
package com.ibm.etools.iseries.comm.filters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A filter string naming IBM i libraries, objects or members. Its text form:
 * <code>LIB</code> for libraries, <code>LIB/OBJECT OBJTYPE(TYPE[:ATTRIBUTE])</code> for
 * objects and <code>LIB/FILE(MEMBER) MBRTYPE(TYPE) [OBJTYPE(TYPE:ATTRIBUTE)]</code> for members.
 */
public abstract class ISeriesAbstractFilterString {

	private static final Pattern QUALIFIED = Pattern.compile("\\s*([^/\\s]+)/([^(\\s]+)(?:\\(([^)]*)\\))?(.*)"); //$NON-NLS-1$

	protected String library;

	/**
	 * @param filterString the text form of a filter string
	 * @return the member, object or library filter string it names
	 */
	public static ISeriesAbstractFilterString createFilterStringObject(String filterString) {
		Matcher qualified = QUALIFIED.matcher(filterString);
		if (!qualified.matches()) {
			return new ISeriesLibraryFilterString(filterString);
		}
		return qualified.group(3) != null ? new ISeriesMemberFilterString(filterString) : new ISeriesObjectFilterString(filterString);
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	/**
	 * @return the parts of a qualified filter string: library, name, member (or null) and the rest
	 */
	static String[] parts(String filterString) {
		Matcher qualified = QUALIFIED.matcher(filterString);
		if (!qualified.matches()) {
			throw new IllegalArgumentException("Not a qualified filter string: " + filterString); //$NON-NLS-1$
		}
		return new String[] { qualified.group(1), qualified.group(2), qualified.group(3), qualified.group(4) };
	}

	/**
	 * @return the value of the keyword in the text, or the default when it is not there
	 */
	static String keyword(String text, String keyword, String defaultValue) {
		Matcher value = Pattern.compile(keyword + "\\(([^)]*)\\)").matcher(text); //$NON-NLS-1$
		return value.find() ? value.group(1).trim() : defaultValue;
	}
}
