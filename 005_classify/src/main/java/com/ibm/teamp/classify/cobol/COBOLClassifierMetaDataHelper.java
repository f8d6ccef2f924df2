/*
 * Inherits all of its output formatting from BaseClassifierMetaDataHelper, and IBM i COBOL builds
 * on it.
 */
package com.ibm.teamp.classify.cobol;

import com.ibm.teamp.classify.BaseClassifierMetaDataHelper;

public class COBOLClassifierMetaDataHelper extends BaseClassifierMetaDataHelper {

	public COBOLClassifierMetaDataHelper(String outputFormat) {
		super(outputFormat);
	}

}
