/*
 * Declares two methods with empty bodies, one taking a label string and one taking an
 * IDataDefinitionEntryContext.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

public class DataDefinitionEntryLabelHelper {

	public void labelAvailable(String label) {
	}

	public void getDataDefinitionEntryValueLabelInBackground(
			IDataDefinitionEntryContext context) {
	}

}
