package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;

/**********************************************************************
 * {@link DataDefinitionEntryTableLabelProvider} provides a label text and
 * image for a corresponding DataDefinitionEntry object.
 * 
 * @see ITableLabelProvider
 */
public class DataDefinitionEntryTableLabelProvider extends LabelProvider
		implements ITableLabelProvider {

	/** The associated {@link TableViewer}. */
	protected TableViewer fTableViewer;

	/** The associated {@link ITeamRepository}. */
	protected ITeamRepository fTeamRepository;

	/** The associated {@link IProjectAreaHandle}. */
	protected IProjectAreaHandle fProjectArea;

	/**
	 * The {@link Map} of DataDefinitionEntry values to corresponding {@link
	 * String} label values.
	 */
	protected Map<String, String> fValueToLabelMap = new HashMap<String, String>();

	/**
	 * Constructor.
	 * 
	 * @param tableViewer
	 *            the {@link TableViewer}
	 * @param teamRepository
	 *            the {@link ITeamRepository}
	 * @param projectArea
	 *            the {@link IProjectAreaHandle}
	 */
	public DataDefinitionEntryTableLabelProvider(TableViewer tableViewer,
			ITeamRepository teamRepository, IProjectAreaHandle projectArea) {
		// The viewer, repository and project area are stored for later lookups. Label text
		// currently comes from the element alone.
		this.fTableViewer = tableViewer;
		this.fTeamRepository = teamRepository;
		this.fProjectArea = projectArea;
	}

	/**
	 * Returns the label image for the given column of the given element.
	 * 
	 * @param element
	 *            the element for which to provide the label image
	 * @param columnIndex
	 *            the zero-based index of the column in which the label appears
	 * @return always <code>null</code>; no images are provided
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// No image at this point
		return null;
	}

	/**
	 * Returns the label text for the given column of the given element.
	 * 
	 * @param element
	 *            the element for which to provide the label text
	 * @param columnIndex
	 *            the zero-based index of the column in which the label appears
	 * @return the entry: a data definition or a build property
	 */
	public String getColumnText(Object element, int columnIndex) {

		// The column index is ignored because the table has only one column. A null element is
		// shown as "null", and any other element as its toString().
		return String.valueOf(element);
		
	}

}
