// Stand-in for IBM Rational Developer for i (not available here): a filter string naming source members.
package com.ibm.etools.iseries.comm.filters;

/**
 * A filter string naming members: <code>LIB/FILE(MEMBER) MEMBERTYPE OBJECTTYPE</code>.
 */
public class ISeriesMemberFilterString extends ISeriesAbstractFilterString {

	private String file;
	private String member;
	private String memberType = "*"; //$NON-NLS-1$
	private String objectType = "*FILE"; //$NON-NLS-1$

	public ISeriesMemberFilterString() {
	}

	public ISeriesMemberFilterString(String filterString) {
		String[] words = words(filterString.replace('(', ' ').replace(')', ' '));
		library = words[0];
		file = word(words, 1, "*"); //$NON-NLS-1$
		member = word(words, 2, "*"); //$NON-NLS-1$
		memberType = word(words, 3, memberType);
		objectType = word(words, 4, objectType);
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
		return library + "/" + file + "(" + member + ") " + memberType + " " + objectType; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
