/*
 * Lists each translator of a language definition next to the dependency types it takes, and lets
 * one translator's types be edited at a time. setLanguageDefinition stores the ISystemDefinition
 * and calls refreshTranslatorsViewer. That method reads the "translators" list, writes each
 * translator's "dependencyTypes.<name>" property (or the 'all' message when the property is empty)
 * into the label provider's value-to-label map, and sets the list as viewer input. The single Edit
 * button opens an input dialog on that property, writes the trimmed text back to the definition,
 * refreshes the table and notifies the registered IGenericListener instances. A definition must be
 * set before refreshing or editing, since both read it.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;

import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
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

public class DependencyTypesControl {
	// Static Members
	// =========================================================================
	private static final String COLUMN_TRANSLATOR = "translator"; //$NON-NLS-1$
	/**
	 * Column property keys in column order: translator name, then its dependency types.
	 */
	private static final String COLUMN_DEPENDENCIES = "dependencies"; //$NON-NLS-1$
	
	// Instance Members
	// =========================================================================

	/* WIDGETS */
	private Composite fComposite;
    private TableViewer fTableViewer;
    private Button fEditButton;

    /* OTHER MEMBERS */
	private Shell fParentShell;
	private ListenerList fListenerList = new ListenerList();
	private ITeamRepository fTeamRepository;
	private IProjectAreaHandle fProjectArea;
	private FormToolkit fToolkit;
	/**
	 * The definition whose "translators" list and "dependencyTypes.<translator>" properties are
	 * read and written in place.
	 */
	private ISystemDefinition fLanguageDefinition;
	
	// Construction
	// =========================================================================
    public DependencyTypesControl(Composite parent, FormToolkit toolkit, ITeamRepository teamRepository, IProjectAreaHandle projectArea) {
        fParentShell = parent.getShell();
        fToolkit = toolkit;
        fTeamRepository = teamRepository;
        fProjectArea = projectArea;
        
        fComposite = fToolkit.createComposite(parent);
        // One row and three columns of the parent's TableWrapLayout.
        fComposite.setLayoutData(new TableWrapData(256, 256, 1, 3));
        
        TableWrapLayout layout = new TableWrapLayout();
        // Three columns: the table spans two and the Edit button bar takes the third.
        layout.numColumns = 3;
        layout.horizontalSpacing = 10;
        fComposite.setLayout(layout);

        // Create composite for table and add to parent
        Composite tableComposite = fToolkit.createComposite(fComposite);
        // TableWrapData(align, valign, rowspan, colspan): ten rows and two columns.
        TableWrapData data = new TableWrapData(256, 256, 10, 2);
        tableComposite.setLayoutData(data);

        Table table = fToolkit.createTable(tableComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
        TableColumnLayout tcl = new TableColumnLayout();

        String[] columnProperties = { COLUMN_TRANSLATOR, COLUMN_DEPENDENCIES };
        String[] columnHeaders = { LanguageDefinitionEditorMessages.DependencyTypesControl_TRANSLATOR_NAME,
        						   LanguageDefinitionEditorMessages.DependencyTypesControl_DEPENDENCY_TYPES };
        // Equal weights, half the width for each column.
        int[] columnWeights = {50,50};
        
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
        // refreshTranslatorsViewer casts the provider back to CommandEntryLabelProvider and fills
        // its map, so a provider of another type would make that cast fail.
        fTableViewer.setLabelProvider(new CommandEntryLabelProvider(fTableViewer, fTeamRepository, fProjectArea));
        fTableViewer.addSelectionChangedListener(getSelectionChangedListener());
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
        
        // Edit is the only button; translators are not added or removed here.
        fEditButton = createButton(buttonBar, LanguageDefinitionEditorMessages.EDIT_BUTTON_LABEL_WITH_ELLIPSIS, SWT.PUSH);
        fEditButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The viewer input is the list of translator names, so the first selected element
                // is a String. Enablement normally allows exactly one selected row here.
                editDependencyTypes((String) getCurrentPropertySelection().getFirstElement());
            }
        });

        // Runs after the Edit button exists; with an empty selection it starts disabled.
        updateButtonEnablement();
        setButtonLayoutData();
    }
    
	// Methods
	// =========================================================================
    protected ISelectionChangedListener getSelectionChangedListener() {
        return new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // Recomputes on every selection change, with no guard on the enabled state.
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

    protected void notifyDependenciesModified() {
		// Only IGenericListener entries get contentsModified; anything else is skipped.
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
    private IStructuredSelection getCurrentPropertySelection() {
        // TableViewer reports a structured selection, so the cast holds.
        return (IStructuredSelection) fTableViewer.getSelection();
    }

    private void updateButtonEnablement() {
        // button bar may not have been created yet
        if (fEditButton == null)
            return;

        IStructuredSelection selection = getCurrentPropertySelection();
        // Exactly one row is needed because one translator's types are edited at a time; for
        // example, two selected rows leave Edit off.
        fEditButton.setEnabled(selection.size() == 1);
    }

    private Button createButton(Composite parent, String label, int style) {
    	// Uses the toolkit's styled button when one is set, otherwise a plain SWT button.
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
		// The Edit button's layout data, one column wide in the bar.
		TableWrapData tableWrapData = new TableWrapData(128);
		tableWrapData.colspan = 1;
		fEditButton.setLayoutData(tableWrapData);
	}

	public void setEnabled(boolean b) {
		// Disabling turns Edit off; enabling recomputes it from the selection.
		if (!b) {
			fEditButton.setEnabled(false);
		} else {
			updateButtonEnablement(); // restore correct enablement
		}
	}
	
    public Widget getComposite() {
    	return fComposite;
    }

	/**
	 * Shows the translators of the language definition and the dependency types each takes.
	 */
	public void setLanguageDefinition(ISystemDefinition languageDefinition) {
		// The definition is stored before the refresh because refreshTranslatorsViewer reads it.
		fLanguageDefinition = languageDefinition;
		refreshTranslatorsViewer();
	}

	public void refreshTranslatorsViewer() {
		// Each name in the definition's "translators" list becomes one table row.
		List<String> translators = fLanguageDefinition.getList("translators"); //$NON-NLS-1$
		for (String translator : translators) {
			// An empty property is shown as the 'all' message. For example, translator "t" with
			// "dependencyTypes.t" set to "" shows that message, and with "a,b" shows "a,b".
			String types = fLanguageDefinition.getProperty("dependencyTypes." + translator); //$NON-NLS-1$
			((CommandEntryLabelProvider) fTableViewer.getLabelProvider()).fValueToLabelMap.put(translator,
					types.isEmpty() ? com.ibm.teamp.internal.aix.langdef.ui.dialogs.Messages.TranslatorEntryLabelProvider_ALL : types);
		}
		// The map is filled before the input is set, so labels are ready when the viewer asks for
		// them.
		fTableViewer.setInput(translators);
        // Makes every row be relabeled from the updated map.
        fTableViewer.refresh();		
	}

	/**
	 * Edits the dependency types (comma separated; none for all) the translator takes.
	 */
	private void editDependencyTypes(String translator) {
		// The dialog opens with the translator's current property value; a null validator accepts
		// any text, including empty.
		InputDialog dialog = new InputDialog(fParentShell, LanguageDefinitionEditorMessages.DependencyTypesControl_EDIT_TITLE,
				NLS.bind(com.ibm.teamp.internal.aix.langdef.ui.dialogs.Messages.DependencyTypesDialog_HEADER, translator),
				fLanguageDefinition.getProperty("dependencyTypes." + translator), null); //$NON-NLS-1$
		// Cancel leaves the definition, the table and the listeners untouched.
		if (dialog.open() == Window.OK) {
			// The value is trimmed before it is stored. For example, "  a, b " becomes "a, b", and
			// text of only spaces becomes "", which the table shows as the 'all' message.
			fLanguageDefinition.setProperty("dependencyTypes." + translator, dialog.getValue().trim()); //$NON-NLS-1$
			// Rebuilds the label map from the definition so the edited row shows the new types.
			refreshTranslatorsViewer();
			// Listeners are told only after the definition and the table are both updated.
			notifyDependenciesModified();
		}
	}

}
