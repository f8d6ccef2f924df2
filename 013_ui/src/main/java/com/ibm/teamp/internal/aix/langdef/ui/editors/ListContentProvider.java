package com.ibm.teamp.internal.aix.langdef.ui.editors;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Table Viewer Content Provider whose input is a list: its elements are the list's.
 */
public class ListContentProvider implements IStructuredContentProvider {

    public Object[] getElements(Object inputElement) {
        return inputElement instanceof List ? ((List<?>) inputElement).toArray() : new Object[0];
    }

    public void dispose() {}

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
