// Stand-in for IBM Rational Developer for i (not available here): a filter string naming objects.
package com.ibm.etools.iseries.comm.filters;

/**
 * A filter string naming objects: <code>LIB/OBJECT TYPE</code>.
 */
public class ISeriesObjectFilterString extends ISeriesAbstractFilterString {

	private String object;
	private String objectType = "*"; //$NON-NLS-1$

	public ISeriesObjectFilterString() {
	}

	public ISeriesObjectFilterString(String filterString) {
		String[] words = words(filterString);
		library = words[0];
		object = word(words, 1, "*"); //$NON-NLS-1$
		objectType = word(words, 2, objectType);
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String toString() {
		return library + "/" + object + " " + objectType; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
