// Stand-in for IBM Rational Developer for i (not available here): converts host bytes to text.
package com.ibm.etools.iseries.util;

import com.ibm.as400.access.AS400;

import java.io.UnsupportedEncodingException;

/**
 * Converts bytes of a host CCSID to text.
 */
public class ISeriesCodepageConverter {

	public ISeriesCodepageConverter(AS400 system) {
	}

	public String convHostBytesToClientString(int ccsid, byte[] bytes) throws UnsupportedEncodingException {
		return new String(bytes, "Cp" + ccsid); //$NON-NLS-1$
	}
}
