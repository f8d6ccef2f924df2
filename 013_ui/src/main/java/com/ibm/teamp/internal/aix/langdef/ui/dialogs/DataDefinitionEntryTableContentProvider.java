package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import com.ibm.teamp.internal.aix.langdef.ui.editors.ListContentProvider;

/**
 * Content provider of the data definition entry table: its input is the list of entries.
 */
public class DataDefinitionEntryTableContentProvider extends ListContentProvider {
}
