/*
 * Supplies the text for the two columns of the concatenations table, whose elements are strings.
 * Column 0 shows the entry itself. Any other column shows the entry's kind: the substitution
 * parameter label when the editor's build property check accepts the entry, and the data
 * definition label otherwise. No column has an image.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the concatenations table: an entry (a data definition or a
 * build property) and its kind.
 */
public class ConcatenationLabelProvider extends LabelProvider implements ITableLabelProvider {
    /**
     * The field is protected, so subclasses can reach the viewer.
     */
    protected TableViewer fTableViewer;
    private ITeamRepository fTeamRepository;
    private IProjectAreaHandle fProjectArea;

    public ConcatenationLabelProvider(TableViewer tableViewer, ITeamRepository repo, IProjectAreaHandle projArea) {
        fTableViewer = tableViewer;
        fTeamRepository = repo;
        fProjectArea = projArea;
    }

    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    public String getColumnText(Object element, int columnIndex) {
        if (columnIndex == 0) {
            // Elements must be Strings, because any other type fails this cast.
            return (String) element;
        }
        // Every column after 0 gets the same kind label, so column 2 would repeat column 1.
        return LanguageDefinitionItemEditor.isValidBuildProperty((String) element)
                ? com.ibm.teamp.internal.aix.langdef.ui.dialogs.Messages.DataDefinitionEntryControl_SUB_PARAM_LABEL
                : com.ibm.teamp.internal.aix.langdef.ui.dialogs.Messages.DataDefinitionEntryControl_DATA_DEF_LABEL;
    }
}
