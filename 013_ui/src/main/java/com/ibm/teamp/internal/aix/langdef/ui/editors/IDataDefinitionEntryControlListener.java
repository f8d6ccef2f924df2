/*
 * Empty interface that declares no methods.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

public interface IDataDefinitionEntryControlListener {
}
