// Stand-in for the IBM Toolbox for Java (not available here): a parameter of a program call.
package com.ibm.as400.access;

/**
 * A parameter of a program: the data passed in.
 */
public class ProgramParameter {

	private final byte[] inputData;

	public ProgramParameter(byte[] inputData) {
		this.inputData = inputData;
	}

	public ProgramParameter(byte[] inputData, int outputDataLength) {
		this.inputData = inputData;
	}

	public byte[] getInputData() {
		return inputData;
	}
}
