/*
 * Reuses the physical-file keyword parsing unchanged, but reports type id 4 instead of 1.
 */
package com.ibm.teamp.classify.dds;

public class PRTFRecordParser extends PFRecordParser {
	protected int getTypeId() {
		return 4;
	}
}
