/*
 * Builds the editor page for a language definition's scanners and dependency types. createContent
 * stores the toolkit and parent, then builds a scanners section and a dependency types section
 * stacked below it. The scanners section shows the definition's "scanners" name list in a table
 * beside a button bar. Add and Remove change that list and pass it to setScanners, which writes it
 * back, resets the viewer input and marks the page dirty. Edits in the dependency types control
 * also mark the page dirty through a shared listener.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.teamp.internal.aix.langdef.ui.dialogs.MetadataScannerLabelProvider;
import com.ibm.teamp.internal.aix.langdef.ui.dialogs.ScannerSelectionDialog;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class ScannerLanguageDefinitionEditorPage extends AbstractLanguageDefinitionItemEditorPage {

	/**
	 * Set in createContent; both section builders and addScanners read these fields, so
	 * createContent must run before any of them.
	 */
	private FormToolkit fToolkit;

	private Composite fParent;

	private Section fMetadataScannersSection;
	private Section fDependencyTypesSection;

	private TableViewer fMetadataScannersViewer;
	private DependencyTypesControl fDependencyTypesControl;

	public ScannerLanguageDefinitionEditorPage(String elementId, String title) {
		super(elementId, title);

	}

	/**
	 * The scanners section must be created first because the dependency types section attaches its
	 * top edge to it. refreshViewerInput runs last because it needs both the table viewer and the
	 * dependency types control.
	 */
	@Override
	public void createContent(Composite parent, FormToolkit toolkit) {
		fToolkit = toolkit;
		fParent = parent;

		FormLayout formLayout = new FormLayout();
		parent.setLayout(formLayout);

		createMetadataScannersSection(parent);
		createDependencyTypesSection(parent);
		refreshViewerInput();
	}

	/**
	 * The page is always considered valid; this clears the page error
	 * indicator.
	 */
	@Override
	public boolean validate() {
		boolean isValid = true;

		setPageErrorIndicator(!isValid);

		return isValid;
	}


	protected void createMetadataScannersSection(Composite parent) {
		// Create the metadata scanners section.
		fMetadataScannersSection = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
		FormData data = new FormData();
		// Offsets are in pixels from the parent's edges; the right side sits at 100% minus 25, so
		// on a 600-pixel-wide parent the section ends at x = 575.
		data.top = new FormAttachment(0, 10);
		data.left = new FormAttachment(0, 10);
		data.right = new FormAttachment(100, -25);
		fMetadataScannersSection.setLayoutData(data);
		fMetadataScannersSection.setLayout(new GridLayout(1, false));
		fMetadataScannersSection.setText(Messages.ScannerSection_TITLE);
		fMetadataScannersSection.setDescription(Messages.ScannerSection_DESCRIPTION);

		// Create the main composite for grid data.
		Composite composite = fToolkit.createComposite(fMetadataScannersSection);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The toolkit applies this border style to controls it creates afterwards, so the table
		// built below gets a border.
		fToolkit.setBorderStyle(SWT.BORDER);
		// Two columns: the table on the left and the button bar on the right.
		composite.setLayout(new GridLayout(2, false));

		// Create the metadata scanners table.
		Table table = fToolkit.createTable(composite, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gridData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
		// Sizes the table to show ten rows; with an 18-pixel item height that is a 180-pixel hint.
		gridData.heightHint = table.getItemHeight() * 10;
		table.setLayoutData(gridData);

		fMetadataScannersViewer = new TableViewer(table);
		fMetadataScannersViewer.setContentProvider(new ListContentProvider());
		fMetadataScannersViewer.setLabelProvider(new MetadataScannerLabelProvider());
		// Keeps the Remove button enabled only while some table row is selected.
		fMetadataScannersViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateScannerButtonEnablement();
			}
		});
		createScannerEditingButttons(composite);

		fMetadataScannersSection.setClient(composite);
	}

   /**
    * Returns a listener whose handler does nothing on a selection change.
    */
   protected ISelectionChangedListener getSelectionChangedListener() {
	   return fScannerTableListener;
   }

	private ISelectionChangedListener fScannerTableListener = new ISelectionChangedListener() {

		public void selectionChanged(SelectionChangedEvent event) {
		}

	};



	protected void createDependencyTypesSection(Composite parent) {
		// Create the dependency types section.
		fDependencyTypesSection = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
		FormData data = new FormData();
		// Attaches the top edge 10 pixels below the scanners section, so the two sections stack
		// vertically.
		data.top = new FormAttachment(fMetadataScannersSection, 10);
		data.left = new FormAttachment(0, 10);
		data.right = new FormAttachment(100, -25);
		fDependencyTypesSection.setLayoutData(data);
		fDependencyTypesSection.setLayout(new GridLayout(1, false));
		fDependencyTypesSection.setText(Messages.DependencyTypesSection_TITLE);
		fDependencyTypesSection.setDescription(Messages.DependencyTypesSection_DESCRIPTION);

		// Create the main composite for grid data.
		Composite composite = fToolkit.createComposite(fDependencyTypesSection);
		composite.setLayoutData(new TableWrapData(256, 256));
		// Three columns with 10 pixels between them for the dependency types control.
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 3;
		layout.horizontalSpacing = 10;
		composite.setLayout(layout);

		fDependencyTypesSection.setClient(composite);
		fDependencyTypesControl = new DependencyTypesControl(composite,
				fToolkit, getTeamRepository(), null);
		fDependencyTypesControl.addListener(fDependencyTypesListener);

	}

	/**
	 * Created once, when the page is constructed, through the overridable factory below.
	 * createDependencyTypesSection registers this same instance with the control.
	 */
	private IGenericListener fDependencyTypesListener = getDependencyTypesListener();

	protected IGenericListener getDependencyTypesListener() {
		return new IGenericListener() {

			@Override
			public void contentsModified() {
				// Any change in the dependency types control marks the page dirty.
				setDirty(true);
			}
		};
	}

	Button fAddScannerButton;
	Button fRemoveScannerButton;
	Button fMoveScannerUpButton;
	Button fMoveScannerDownButton;

	/**
	 * Opens a multi-select scanner dialog. If it is cancelled, the list and dirty state are left
	 * as they are. On OK, each chosen definition's name is appended only if it is not already
	 * present: for a list [a], picking a and b gives [a, b].
	 */
	private void addScanners() {
		ScannerSelectionDialog dialog = new ScannerSelectionDialog(fParent.getShell(), getTeamRepository(), null);
		dialog.setMultipleSelection(true);
		if (dialog.open() == Window.OK) {
			List<String> scanners = getDefinition().getList("scanners"); //$NON-NLS-1$
			for (Object scanner : dialog.getResult()) {
				if (!scanners.contains(((ISystemDefinition) scanner).getName())) {
					scanners.add(((ISystemDefinition) scanner).getName());
				}
			}
			// Calls setScanners even when every chosen name was already present, so OK alone marks
			// the page dirty.
			setScanners(scanners);
		}
	}

	private void removeScanners() {
		List<String> scanners = getDefinition().getList("scanners"); //$NON-NLS-1$
		// The table's input is the list of names, so the selected elements are those name strings,
		// and removeAll drops each of them by equality.
		scanners.removeAll(((IStructuredSelection) fMetadataScannersViewer.getSelection()).toList());
		setScanners(scanners);
	}

	/**
	 * Both add and remove go through here to store the list, show it in the table and mark the
	 * page dirty.
	 */
	private void setScanners(List<String> scanners) {
		getDefinition().setList("scanners", scanners); //$NON-NLS-1$
		refreshViewerInput();
		setDirty(true);
	}

	/**
	 * Only Add starts enabled. Remove is enabled later by updateScannerButtonEnablement, and Up
	 * and Down stay disabled in this class.
	 */
	private void createScannerEditingButttons(Composite parent) {
		Composite buttonBar = fToolkit.createComposite(parent);
		buttonBar.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));
		buttonBar.setLayout(new GridLayout(1, false));
		fAddScannerButton = fToolkit.createButton(buttonBar,
			LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_ADD_BUTTON, SWT.PUSH);
		fAddScannerButton.setEnabled(true);
		fAddScannerButton.setData("name", "add.scanner.button");
		fAddScannerButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addScanners();
			}
		});
		// Add the remove button.
		fRemoveScannerButton = fToolkit.createButton(buttonBar,
			LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_REMOVE_BUTTON, SWT.PUSH);
		fRemoveScannerButton.setEnabled(false);
		fRemoveScannerButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				removeScanners();
				// The removed rows take the selection with them, so Remove is re-evaluated and
				// normally turns off.
				updateScannerButtonEnablement();
			}
		});
		// Add the up button.
		fMoveScannerUpButton = fToolkit.createButton(buttonBar,
			LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_UP_BUTTON, SWT.PUSH);
		fMoveScannerUpButton.setEnabled(false);
		fMoveScannerUpButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				updateScannerButtonEnablement();
			}
		});
		// Add the down button.
		fMoveScannerDownButton = fToolkit.createButton(buttonBar,
			LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_DOWN_BUTTON, SWT.PUSH);
		fMoveScannerDownButton.setEnabled(false);
		fMoveScannerDownButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				updateScannerButtonEnablement();
			}
		});

		// Now resize all the buttons so they all have the same width.
		resizeButtons(new Button[]{fAddScannerButton, fRemoveScannerButton, fMoveScannerUpButton, fMoveScannerDownButton});
	}

	/**
	 * Only the Remove button's state depends on the selection here.
	 */
	private void updateScannerButtonEnablement() {
		fRemoveScannerButton.setEnabled(!fMetadataScannersViewer.getSelection().isEmpty());

	}

	/**
	 * Gives all buttons one width: the larger of the standard dialog button width and the widest
	 * button's preferred width. For example, if the standard width is 61 pixels and the longest
	 * label needs 75, every button gets 75. Each button receives new end-aligned GridData, which
	 * replaces the data it had before.
	 */
	private void resizeButtons(Button[] buttons) {
		if(buttons == null || buttons.length == 0) {
			return;
		}
		Button nextButton = buttons[0];
		// The first button's font gives the metrics for converting dialog units. The GC is
		// disposed as soon as the metrics are read because it holds a native resource.
		GC gc = new GC(nextButton);
		gc.setFont(nextButton.getFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();
		// IDialogConstants.BUTTON_WIDTH is in dialog units, so it is converted to pixels with the
		// font metrics read above.
		int maxWidth = Dialog.convertHorizontalDLUsToPixels(fontMetrics, IDialogConstants.BUTTON_WIDTH);
		for (int i=0; i<buttons.length; i++) {
			nextButton = buttons[i];
			Point minSize = nextButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			maxWidth = Math.max(maxWidth, minSize.x);
		}
		for (int i=0; i<buttons.length; i++) {
			nextButton = buttons[i];
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
			gridData.widthHint = maxWidth;
			nextButton.setLayoutData(gridData);
		}
	}


	@Override
	protected String getContextHelpId() {
		return "com.ibm.team.build.ui.editor_languagedefinitionscanners";
	}

	/**
	 * The control is null until createContent has run, so a page change before that does nothing.
	 */
	public void refreshOnPageChange() {
		if (fDependencyTypesControl != null) {
			fDependencyTypesControl.refreshTranslatorsViewer();
		}
	}

	public void refreshViewerInput() {
		// The viewer and the dependency types control are created in the same createContent call,
		// so a non-null viewer means the control exists as well.
		if (fMetadataScannersViewer != null) {
			fMetadataScannersViewer.setInput(getDefinition().getList("scanners")); //$NON-NLS-1$
			// Passes the current definition to the dependency types control so both sections show
			// the same definition.
			fDependencyTypesControl.setLanguageDefinition(getDefinition());
		}
	}


}
