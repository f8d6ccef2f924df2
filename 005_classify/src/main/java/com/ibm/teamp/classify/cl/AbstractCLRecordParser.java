package com.ibm.teamp.classify.cl;

import com.ibm.teamp.classify.AbstractRecordParser;

/**
 * The abstract class implementing the CL record parser.
 */
public abstract class AbstractCLRecordParser extends AbstractRecordParser
{
	/**
	 * Defaults to false, so each record is parsed whole unless a caller turns this on.
	 */
	protected boolean hasSequenceNumber = false;
	
	/**
	 * Set whether the CL has sequence numbers in the first 12 positions.
	 */
	public void setHasSequenceNumber(boolean hasSequenceNumber)
	{
		this.hasSequenceNumber = hasSequenceNumber;
	}
}
