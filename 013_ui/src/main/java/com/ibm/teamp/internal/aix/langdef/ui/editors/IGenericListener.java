/*
 * Callback interface with a single notification that contents were modified.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

public interface IGenericListener {
	void contentsModified();
}
