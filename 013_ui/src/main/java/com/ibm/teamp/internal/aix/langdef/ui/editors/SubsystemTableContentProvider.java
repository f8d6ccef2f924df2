/*
 * Supplies the subsystems table with the fixed
 * GeneralLanguageDefinitionEditorPage.SUBSYSTEM_STRINGS array whatever the viewer's input is, so
 * input changes need no handling and there is nothing to dispose.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Table Viewer Content Provider for Subsystems table
 * 
 */
public class SubsystemTableContentProvider implements IStructuredContentProvider {
    public Object[] getElements(Object inputElement) {
        return GeneralLanguageDefinitionEditorPage.SUBSYSTEM_STRINGS;
    }

    public void dispose() {}

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
