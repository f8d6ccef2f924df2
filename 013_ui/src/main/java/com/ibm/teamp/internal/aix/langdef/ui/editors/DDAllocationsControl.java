/*
 * Builds a forms-toolkit panel with a five-column allocation table and, only when created
 * editable, a double-click handler and an Add, Edit and Remove button bar. Rows come from
 * ListContentProvider and text from DDAllocationLabelProvider. Selection changes drive button
 * enablement: Add on, Edit for exactly one row, Remove for one or more. In the read-only case the
 * button fields stay null, and the enablement and setEnabled paths check for that. Registered
 * IGenericListener instances receive contentsModified when notifyDDAllocationsModified runs.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class DDAllocationsControl {
	// Static Members
	// =========================================================================
	private static final String COLUMN_NAME = "name"; //$NON-NLS-1$
	private static final String COLUMN_DATADEF = "datadef"; //$NON-NLS-1$
	private static final String COLUMN_MEMBER = "member"; //$NON-NLS-1$
	private static final String COLUMN_KEEP = "keep"; //$NON-NLS-1$
	/**
	 * Column property keys, in the same order as the five headers below.
	 */
	private static final String COLUMN_OUTPUT = "output"; //$NON-NLS-1$
	
	// Instance Members
	// =========================================================================

	/* WIDGETS */
	protected Composite fComposite;
	private TableViewer fTableViewer;
	private Button fAddButton;
	private Button fEditButton;
	private Button fRemoveButton;

	/* OTHER MEMBERS */
	private Shell fParentShell;
	private ListenerList fListenerList = new ListenerList();
	private ITeamRepository fTeamRepository;
	private IProjectAreaHandle fProjectArea;
	private FormToolkit fToolkit;


	// Construction
	// =========================================================================
	public DDAllocationsControl(Composite parent, FormToolkit toolkit, ITeamRepository teamRepository,
			IProjectAreaHandle projectArea, boolean isEditable) {
		// The shell is kept as the parent for any dialog the control opens.
		fParentShell = parent.getShell();
		fToolkit = toolkit;
		fTeamRepository = teamRepository;
		fProjectArea = projectArea;
		
		fComposite = fToolkit.createComposite(parent);
		// One row and three columns of the parent's TableWrapLayout.
		fComposite.setLayoutData(new TableWrapData(256, 256, 1, 3));

		TableWrapLayout layout = new TableWrapLayout();
		// Four columns: the table composite spans two, and the button bar, when it is created,
		// takes one more.
		layout.numColumns = 4;
		layout.horizontalSpacing = 10;
		fComposite.setLayout(layout);

		// Create composite for table and add to parent
		Composite tableComposite = fToolkit.createComposite(fComposite);
		// Colspan 2 of the four outer columns.
		tableComposite.setLayoutData(new TableWrapData(256, 256, 1, 2));

		// MULTI allows several rows to be selected, which the Remove enablement rule counts on.
		Table table = fToolkit.createTable(tableComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
		TableColumnLayout tcl = new TableColumnLayout();

		String[] columnProperties = { COLUMN_NAME, COLUMN_DATADEF, COLUMN_MEMBER, COLUMN_KEEP, COLUMN_OUTPUT };
		String[] columnHeaders = { LanguageDefinitionEditorMessages.DDAllocationsControl_NAME,
								   LanguageDefinitionEditorMessages.DDAllocationsControl_DATADEF,
								   LanguageDefinitionEditorMessages.DDAllocationsControl_MEMBER,
								   LanguageDefinitionEditorMessages.DDAllocationsControl_KEEP,
								   LanguageDefinitionEditorMessages.DDAllocationsControl_OUTPUT };
		// Five equal weights, so each column gets one fifth of the table width.
		int[] columnWeights = {20,20,20,20,20};

		// Column setup
		for (int i = 0; i < columnHeaders.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(columnHeaders[i]);
			tcl.setColumnData(column, new ColumnWeightData(columnWeights[i]));
		}
		tableComposite.setLayout(tcl);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		fTableViewer = new TableViewer(table);
		fTableViewer.setColumnProperties(columnProperties);
		fTableViewer.setContentProvider(new ListContentProvider());
		// This label provider fills only column 0, so the other four columns show blank cells.
		fTableViewer.setLabelProvider(new DDAllocationLabelProvider(fTableViewer, fTeamRepository, fProjectArea));
		// Registered even when the control is read-only; updateButtonEnablement then returns at
		// once because the buttons are null.
		fTableViewer.addSelectionChangedListener(getSelectionChangedListener());
		
		// only make these listeners, etc. available if the control is editable
		if (isEditable) {
			// Double-click handling is attached only in the editable case.
			fTableViewer.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					handleDoubleClick(event);
				}
			});
		
			// Create right hand side button bar
			Composite buttonBar = fToolkit.createComposite(fComposite);
	
			TableWrapLayout twl = new TableWrapLayout();
			twl.numColumns = 1;
			buttonBar.setLayout(twl);
	
			fAddButton = createButton(buttonBar, LanguageDefinitionEditorMessages.ADD_BUTTON_LABEL_WITH_ELLIPSIS, SWT.PUSH);
			fAddButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
				}
			});
	
			fEditButton = createButton(buttonBar, LanguageDefinitionEditorMessages.EDIT_BUTTON_LABEL_WITH_ELLIPSIS, SWT.PUSH);
			fEditButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
				}
			});
	
			fRemoveButton = createButton(buttonBar, LanguageDefinitionEditorMessages.REMOVE_BUTTON_LABEL_WITH_ELLIPSIS, SWT.PUSH);
			fRemoveButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
				}
			});
	
			// Called only once all three buttons exist, so the null guard inside passes.
			updateButtonEnablement();
			setButtonLayoutData();
		}
	}

	// Methods
	// =========================================================================
	protected IStructuredSelection getCurrentSelection() {
		return (IStructuredSelection) fTableViewer.getSelection();
	}

	protected ISelectionChangedListener getSelectionChangedListener() {
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Recomputes on every selection change; unlike ConcatenationsControl, it does not
				// check the Add button first.
				updateButtonEnablement();
			}
		};
	}

	// Listener
	// =========================================================================
	public void addListener(IGenericListener listener) {
		fListenerList.add(listener);
	}

	public void removeListener(IGenericListener listener) {
		fListenerList.remove(listener);
	}

	protected void notifyDDAllocationsModified() {
		// Entries that are not IGenericListener instances are skipped by the instanceof check.
		Object[] listeners = fListenerList.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			if (listeners[i] instanceof IGenericListener) {
				IGenericListener listener = (IGenericListener) listeners[i];
				listener.contentsModified();
			}
		}
	}

	// Private Methods
	// =========================================================================
	private void removeSelectedDDAllocations() {
	}

	private IStructuredSelection getCurrentPropertySelection() {
		return (IStructuredSelection) fTableViewer.getSelection();
	}

	private void updateButtonEnablement() {
		// button bar may not have been created yet
		if (fEditButton == null)
			return;

		// The selection is always structured for a TableViewer.
		IStructuredSelection selection = getCurrentPropertySelection();
		fAddButton.setEnabled(true); // always enabled
		// Edit needs exactly one row, and Remove at least one; for example, three selected rows
		// enable Remove only.
		fEditButton.setEnabled(selection.size() == 1);
		fRemoveButton.setEnabled(!selection.isEmpty());
	}

	private Button createButton(Composite parent, String label, int style) {
		// Falls back to a plain SWT button with the label when there is no toolkit.
		if (fToolkit != null)
			return fToolkit.createButton(parent, label, style);
		else {
			Button button = new Button(parent, style);
			button.setText(label);
			return button;
		}
	}

	private void handleDoubleClick(DoubleClickEvent event) {
		ISelection selection = event.getSelection();
		if (!(selection instanceof IStructuredSelection))
			return;
		Object element = ((IStructuredSelection) selection).getFirstElement();
	}

	private void setButtonLayoutData() {
		// A separate layout data object for each button, each one column wide, so the buttons
		// stack in the bar.
		TableWrapData tableWrapData = new TableWrapData(128);
		tableWrapData.colspan = 1;
		fAddButton.setLayoutData(tableWrapData);
		
		tableWrapData = new TableWrapData(128);
		tableWrapData.colspan = 1;
		fEditButton.setLayoutData(tableWrapData);
		
		tableWrapData = new TableWrapData(128);
		tableWrapData.colspan = 1;
		fRemoveButton.setLayoutData(tableWrapData);
	}

	public void setEnabled(boolean b) {
		// The null check covers the read-only case. There, both branches reach
		// updateButtonEnablement, which returns at once because Edit is null.
		if (!b && fAddButton != null) {
			fAddButton.setEnabled(false);
			fEditButton.setEnabled(false);
			fRemoveButton.setEnabled(false);
		} else {
			updateButtonEnablement(); // restore correct enablement
		}
	}

    /**
     * Returns the outer composite, typed as a Widget.
     */
    public Widget getComposite() {
    	return fComposite;
    }
}
