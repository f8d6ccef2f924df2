// Stand-in for the IBM Toolbox for Java (not available here): a parameter of a program call.
package com.ibm.as400.access;

/**
 * A parameter of a program: the data passed in and, for an output
 * parameter, the data returned.
 */
public class ProgramParameter {

	private final byte[] inputData;
	private byte[] outputData;

	public ProgramParameter(byte[] inputData) {
		this.inputData = inputData;
	}

	public ProgramParameter(byte[] inputData, int outputDataLength) {
		this.inputData = inputData;
		this.outputData = new byte[outputDataLength];
	}

	public byte[] getInputData() {
		return inputData;
	}

	public byte[] getOutputData() {
		return outputData;
	}
}
