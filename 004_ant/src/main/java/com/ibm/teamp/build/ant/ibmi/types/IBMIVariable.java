package com.ibm.teamp.build.ant.ibmi.types;

/**
 * A variable of a language definition or translator: the nested
 * <code>&lt;variable name="..." value="..." type="..." format="..."/&gt;</code>.
 * A <code>*STRING</code> variable (the default) holds its value; an
 * <code>*INPUT</code> variable names an input, whose resources it gives in
 * the format <code>*NAME</code> or <code>*QUALIFIED_NAME</code>.
 */
public class IBMIVariable {

	private String name;
	private String value;
	private String type = "*STRING"; //$NON-NLS-1$
	private String format;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
