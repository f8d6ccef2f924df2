/*
 * Supplies table text for a viewer: each element appears, through String.valueOf, in the first
 * column only, with other columns blank and no images.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;

public class DDAllocationLabelProvider extends LabelProvider implements ITableLabelProvider {
	protected TableViewer fTableViewer;
	private ITeamRepository fTeamRepository;
	private IProjectAreaHandle fProjectArea;

	public DDAllocationLabelProvider(TableViewer tableViewer, ITeamRepository repo, IProjectAreaHandle projArea) {
       fTableViewer = tableViewer;
       fTeamRepository = repo;
       fProjectArea = projArea;
    }

    public Image getColumnImage(Object element, int columnIndex) {
        // No column shows an image.
        return null;
    }

    public String getColumnText(Object element, int columnIndex) {
    	// Column 0 shows the element's string form, or "null" for a null element. In a five-column
    	// table, for example, only the first cell of each row has text.
    	return columnIndex == 0 ? String.valueOf(element) : ""; //$NON-NLS-1$
    }

	protected Map<String,String> fValueToLabelMap = new HashMap<String,String>();

	private String getDataDefinitionValue() {
		return "";
	}
}
