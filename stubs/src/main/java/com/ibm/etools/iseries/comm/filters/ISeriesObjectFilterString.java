// Stand-in for IBM Rational Developer for i (not available here): a filter string naming objects.
package com.ibm.etools.iseries.comm.filters;

/**
 * A filter string naming objects: <code>LIB/OBJECT OBJTYPE(TYPE[:ATTRIBUTE])</code>.
 */
public class ISeriesObjectFilterString extends ISeriesAbstractFilterString {

	private String object;
	private String objectType = "*"; //$NON-NLS-1$

	public ISeriesObjectFilterString() {
	}

	public ISeriesObjectFilterString(String filterString) {
		String[] parts = parts(filterString);
		library = parts[0];
		object = parts[1];
		objectType = keyword(parts[3], "OBJTYPE", objectType); //$NON-NLS-1$
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	/**
	 * @return the object type, with its attribute after a ':' when one is given
	 */
	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String toString() {
		return library + "/" + object + " OBJTYPE(" + objectType + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
