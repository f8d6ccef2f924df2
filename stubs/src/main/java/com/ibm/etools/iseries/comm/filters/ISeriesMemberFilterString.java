// Stand-in for IBM Rational Developer for i (not available here): a filter string naming source members.
package com.ibm.etools.iseries.comm.filters;

/**
 * A filter string naming members: <code>LIB/FILE(MEMBER) MBRTYPE(TYPE) [OBJTYPE(TYPE:ATTRIBUTE)]</code>.
 */
public class ISeriesMemberFilterString extends ISeriesAbstractFilterString {

	private String file;
	private String member;
	private String memberType = "*"; //$NON-NLS-1$
	private String objectType;

	public ISeriesMemberFilterString() {
	}

	public ISeriesMemberFilterString(String filterString) {
		String[] parts = parts(filterString);
		library = parts[0];
		file = parts[1];
		member = parts[2].trim();
		memberType = keyword(parts[3], "MBRTYPE", memberType); //$NON-NLS-1$
		objectType = keyword(parts[3], "OBJTYPE", null); //$NON-NLS-1$
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String toString() {
		return library + "/" + file + "(" + member + ") MBRTYPE(" + memberType + ")" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ (objectType == null ? "" : " OBJTYPE(" + objectType + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
