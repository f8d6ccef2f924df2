// Stand-in for the IBM Toolbox for Java (not available here): converts a 4-byte binary number to host bytes.
package com.ibm.as400.access;

import java.nio.ByteBuffer;

/**
 * A 4-byte signed binary number, big-endian.
 */
public class AS400Bin4 {

	public byte[] toBytes(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}
}
