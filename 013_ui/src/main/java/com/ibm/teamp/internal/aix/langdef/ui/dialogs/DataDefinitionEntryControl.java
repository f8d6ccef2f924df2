package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;

import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;

/***************************************************************
 * This class represents a Data Definition control. </br>
 * It is a re-usable component used in Language Definition editor
 */
public class DataDefinitionEntryControl {

	/** The associated {@link ITeamRepository}. */
	protected ITeamRepository fTeamRepository;
	/** The associated {@link IProjectAreaHandle}. */
	protected IProjectAreaHandle fProjectArea;
	/** The associated {@link Shell}. */
	protected Shell fParentShell;

	/** The contained {@link DataDefinitionEntry} {@link List}. */
	protected List fDataDefinitionEntries;

	/** The Add DataDefinitionEntry button. */
	protected Button fAddDataDefinitionEntryButton;

	/** The Edit DataDefinitionEntry button. */
	protected Button fEditDataDefinitionEntryButton;

	/** The Remove DataDefinitionEntry button. */
	protected Button fRemoveDataDefinitionEntryButton;

	/** The Move Up button. */
	protected Button fUpButton;

	/** The Move Down button. */
	protected Button fDownButton;

	/** The {@link TableViewer} for the {@link DataDefinitionEntry} {@link List}. */
	protected TableViewer fTableViewer;

	/** The {@link ListenerList} for this control. */
	private ListenerList fListenerList = new ListenerList();

	/** The column value {@link String}. */
	private static final String COLUMN_NAME = "name"; //$NON-NLS-1$

	/** The {@link FormToolkit} to use */
	private FormToolkit fToolkit;

	/** The containing {@link Composite} for this control. */
	private Composite fComposite;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the parent {@link Composite}
	 * @param toolkit
	 *            the {@link FormToolkit} (note: this parameter may be
	 *            <code>null</code>)
	 * @param teamRepository
	 *            the {@link ITeamRepository}
	 * @param projectArea
	 *            the parent {@link IProjectAreaHandle}
	 * @param isEditable
	 *            if this control is editable or not
	 */
	public DataDefinitionEntryControl(Composite parent, FormToolkit toolkit,
			ITeamRepository teamRepository, IProjectAreaHandle projectArea,
			boolean isEditable) {

		// Set fields
		this.fParentShell = parent.getShell();
		// The toolkit may be null. Every create* helper below checks it and falls back to plain
		// SWT widgets, so both paths must keep working.
		this.fToolkit = toolkit;
		this.fTeamRepository = teamRepository;
		this.fProjectArea = projectArea;

		// Create and customize containing composite
		fComposite = createComposite(parent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(fComposite);
		// Two columns: the table on the left and, when editable, the button bar on the right.
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(fComposite);

		// Create table composite
		Composite tableComposite = createComposite(fComposite);
		// When the control is read-only, no button bar is created, so the table spans both columns
		// and no empty column is left.
		GridDataFactory.fillDefaults().grab(true, true)
				.span(isEditable ? 1 : 2, 1).applyTo(tableComposite);

		// Initialize the DataDefinitionEntry list table
		Table table = createTable(tableComposite, SWT.MULTI | SWT.FULL_SELECTION
				| SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

		// Set layout for table composite
		TableColumnLayout layout = new TableColumnLayout();

		// Column
		TableColumn column = new TableColumn(table, SWT.NONE);
		// There is a single column, and a weight of 100 gives it the whole table width as the
		// table resizes.
		layout.setColumnData(column, new ColumnWeightData(100));

		// Set layout on the table composite
		tableComposite.setLayout(layout);

		// Configure the table
		table.setHeaderVisible(false);
		table.setLinesVisible(false);

		// Create the table viewer
		fTableViewer = getTableViewer(table);
		// The only column property is COLUMN_NAME, which matches the single column created above.
		fTableViewer.setColumnProperties(new String[] { COLUMN_NAME });

		// Create the associated label provider
		DataDefinitionEntryTableLabelProvider labelProvider = new DataDefinitionEntryTableLabelProvider(
				fTableViewer, teamRepository, projectArea);

		// Initialize the content provider
		fTableViewer
				.setContentProvider(new DataDefinitionEntryTableContentProvider());

		// Initialize the label provider
		fTableViewer.setLabelProvider(labelProvider);

		// Set the initial viewer input
		fTableViewer.setInput(fDataDefinitionEntries);

		// Add listeners to the table viewer
		fTableViewer.addSelectionChangedListener(getSelectionChangedListener());
		// The buttons and the double-click handling exist only in editable mode. In read-only mode
		// all button fields stay null, and setEnabled relies on that.
		if (isEditable) {
			fTableViewer.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					handleDoubleClick(event);
				}
			});

			// Set up button bar
			Composite buttonBar = createComposite(fComposite);

			// GridData composite
			GridData containerGridData = new GridData(SWT.RIGHT, SWT.FILL,
					false, true);
			// The button bar stays at its preferred width and fills the height beside the table.
			// Only the table takes extra horizontal space.
			buttonBar.setLayoutData(containerGridData);

			// GridLayout for buttons
			buttonBar.setLayout(new GridLayout(1, false));

			// Add
			fAddDataDefinitionEntryButton = createButton(
					buttonBar,
					Messages.DataDefinitionEntryControl_ADD_BUTTON_LABEL_WITH_ELLIPSIS,
					SWT.PUSH);
			fAddDataDefinitionEntryButton
					.addSelectionListener(getAddEntryListener());

			// Remove
			fRemoveDataDefinitionEntryButton = createButton(
					buttonBar,
					Messages.DataDefinitionEntryControl_REMOVE_BUTTON_LABEL,
					SWT.PUSH);
			fRemoveDataDefinitionEntryButton
					.addSelectionListener(getRemoveEntryListener());

			// Edit
			fEditDataDefinitionEntryButton = createButton(
					buttonBar,
					Messages.DataDefinitionEntryControl_EDIT_BUTTON_LABEL_WITH_ELLIPSIS,
					SWT.PUSH);
			fEditDataDefinitionEntryButton
					.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							// Not yet implemented
						}
					});

			// Up
			fUpButton = createButton(buttonBar,
					Messages.DataDefinitionEntryControl_UP_BUTTON, SWT.PUSH);
			fUpButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Not yet implemented
				}
			});

			// Down
			fDownButton = createButton(buttonBar,
					Messages.DataDefinitionEntryControl_DOWN_BUTTON, SWT.PUSH);
			fDownButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Not yet implemented
				}
			});

			// Adjust the button sizes
			setButtonLayoutData();
		}

	}

	/**
	 * Obtain the remove {@link DataDefinitionEntry} {@link SelectionListener}.
	 * 
	 * @return the remove {@link DataDefinitionEntry} {@link SelectionListener}
	 */
	protected SelectionListener getRemoveEntryListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Not yet implemented
			}
		};
	}

	/**
	 * Obtain the {@link ISelectionChangedListener} for the
	 * {@link DataDefinitionEntry} table.
	 * 
	 * @return the {@link ISelectionChangedListener}
	 */
	protected ISelectionChangedListener getSelectionChangedListener() {
		return new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Not yet implemented
			}

		};
	}

	/**
	 * Add a {@link DataDefinitionEntry} to the list. This implementation does
	 * nothing.
	 */
	private void addDataDefinitionEntry() {
	}

	/**
	 * Obtain the add {@link DataDefinitionEntry} {@link SelectionListener}.
	 * 
	 * @return the add {@link DataDefinitionEntry} {@link SelectionListener}
	 */
	protected SelectionListener getAddEntryListener() {

		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addDataDefinitionEntry();
			}
		};

	}

	/**
	 * Obtain the {@link DataDefinitionEntry} {@link List}.
	 * 
	 * @return the {@link DataDefinitionEntry} {@link List}
	 */
	public List getDataDefinitionEntries() {
		return fDataDefinitionEntries;
	}

	/**
	 * Set the {@link DataDefinitionEntry} {@link List}.
	 * 
	 * @param dataDefinitionEntries
	 *            the {@link DataDefinitionEntry} {@link List}
	 */
	public void setDataDefinitionEntries(List dataDefinitionEntries) {
		// The list is stored by reference, not copied. The constructor set the viewer input while
		// this field was still null, so this setter is what gives the table its entries.
		this.fDataDefinitionEntries = dataDefinitionEntries;

		// Replacing the input makes the viewer reread the whole list. After changing the same list
		// in place, call refresh instead.
		fTableViewer.setInput(fDataDefinitionEntries);
	}

	/**
	 * Obtain the {@link Composite} for this control.
	 * 
	 * @return the {@link Composite}
	 */
	public Composite getComposite() {
		return fComposite;
	}

	/**
	 * Obtain the current table selection.
	 * 
	 * @return the current {@link IStructuredSelection}
	 */
	protected IStructuredSelection getCurrentEntrySelection() {
		// A TableViewer, as a structured viewer, always reports an IStructuredSelection, which is
		// why the cast holds.
		return (IStructuredSelection) fTableViewer.getSelection();
	}

	/**
	 * Create a {@link Composite}.
	 * 
	 * @param parent
	 *            the parent {@link Composite}
	 * @return the new {@link Composite}
	 */
	private Composite createComposite(Composite parent) {
		// When a toolkit is given, widgets come from it so they match the form's styling.
		// Otherwise a plain composite is used.
		if (fToolkit != null) {
			return fToolkit.createComposite(parent);
		}

		return new Composite(parent, SWT.NONE);
	}

	/**
	 * Create a {@link Button}.
	 * 
	 * @param parent
	 *            the parent {@link Composite}
	 * @param label
	 *            the button label
	 * @param style
	 *            the {@link SWT} button style
	 * @return the new {@link Button}
	 */
	private Button createButton(Composite parent, String label, int style) {
		if (fToolkit != null) {
			return fToolkit.createButton(parent, label, style);
		}

		Button button = new Button(parent, style);
		button.setText(label);
		return button;
	}

	/**
	 * Create a {@link Table}.
	 * 
	 * @param parent
	 *            the parent {@link Composite}
	 * @param style
	 *            the {@link SWT} table style
	 * @return the new {@link Table}
	 */
	private Table createTable(Composite parent, int style) {
		if (fToolkit != null) {
			return fToolkit.createTable(parent, style);
		}

		return new Table(parent, style);
	}

	/*
	 * Handle DataDefinitionEntry table double click events. This implementation
	 * does nothing.
	 */
	private void handleDoubleClick(DoubleClickEvent event) {
		// DO NOTHING
	}

	/*
	 * Automatically sets the layout data for the buttons associated with this
	 * field to force them to be the same size.
	 */
	private void setButtonLayoutData() {
		// The GC is only needed to read the font metrics and is disposed right away, because it
		// holds a native resource.
		GC gc = new GC(fAddDataDefinitionEntryButton);
		gc.setFont(fAddDataDefinitionEntryButton.getFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();

		// BUTTON_WIDTH is in dialog units, so converting it through the button's font metrics
		// makes the minimum width scale with the font.
		int buttonMinimumWidth = Dialog.convertHorizontalDLUsToPixels(
				fontMetrics, IDialogConstants.BUTTON_WIDTH);

		Point minSize = fAddDataDefinitionEntryButton.computeSize(SWT.DEFAULT,
				SWT.DEFAULT, true);
		// The final width is the largest of the dialog-unit minimum and every button's preferred
		// width. For example, a 75-pixel minimum and a Remove button that wants 90 pixels give all
		// five buttons a widthHint of 90.
		buttonMinimumWidth = Math.max(buttonMinimumWidth, minSize.x);

		minSize = fEditDataDefinitionEntryButton.computeSize(SWT.DEFAULT,
				SWT.DEFAULT, true);
		buttonMinimumWidth = Math.max(buttonMinimumWidth, minSize.x);

		minSize = fRemoveDataDefinitionEntryButton.computeSize(SWT.DEFAULT,
				SWT.DEFAULT, true);
		buttonMinimumWidth = Math.max(buttonMinimumWidth, minSize.x);

		minSize = fUpButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		buttonMinimumWidth = Math.max(buttonMinimumWidth, minSize.x);

		minSize = fDownButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		buttonMinimumWidth = Math.max(buttonMinimumWidth, minSize.x);

		// Each button gets its own GridData instance, because a GridLayout requires a distinct
		// layout data object per control.
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.widthHint = buttonMinimumWidth;
		fAddDataDefinitionEntryButton.setLayoutData(gridData);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.widthHint = buttonMinimumWidth;
		fEditDataDefinitionEntryButton.setLayoutData(gridData);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.widthHint = buttonMinimumWidth;
		fRemoveDataDefinitionEntryButton.setLayoutData(gridData);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.widthHint = buttonMinimumWidth;
		fUpButton.setLayoutData(gridData);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.widthHint = buttonMinimumWidth;
		fDownButton.setLayoutData(gridData);
	}

	/**
	 * Set the enablment of the buttons and fields associated with this field.
	 * 
	 * @param enabled
	 *            boolean whether to enable controls or not
	 */
	public void setEnabled(boolean enabled) {
		// enable/disable appropriate controls
		if (fAddDataDefinitionEntryButton != null) {
			// The Add button is non-null only in editable mode. Edit and Remove are created in the
			// same branch, so they are non-null whenever Add is.
			fAddDataDefinitionEntryButton.setEnabled(enabled);
			fEditDataDefinitionEntryButton.setEnabled(enabled);
			fRemoveDataDefinitionEntryButton.setEnabled(enabled);
		}
		// The table is enabled or disabled in both editable and read-only modes.
		fTableViewer.getTable().setEnabled(enabled);
	}

	/**
	 * Obtain the corresponding {@link Viewer}.
	 * 
	 * @return the {@link Viewer}
	 */
	public Viewer getViewer() {
		return fTableViewer;
	}

	/**
	 * Obtain the associated {@link ITeamRepository}.
	 * 
	 * @return the {@link ITeamRepository}
	 */
	public ITeamRepository getTeamRepository() {
		return fTeamRepository;
	}

	/**
	 * Create a {@link TableViewer} for the provided {@link Table}
	 * 
	 * @param table
	 *            the {@link Table}
	 * @return the new {@link TableViewer}
	 */
	protected TableViewer getTableViewer(Table table) {
		// This factory is called from the constructor before any provider is set, so an override
		// must not rely on subclass fields being initialized.
		return new TableViewer(table);
	}

	/**
	 * Refresh this control's {@link TableViewer}
	 */
	public void refresh() {
		// Needed after entries are added to or removed from the list passed to
		// setDataDefinitionEntries, because the viewer holds that same list.
		fTableViewer.refresh();
	}

}
