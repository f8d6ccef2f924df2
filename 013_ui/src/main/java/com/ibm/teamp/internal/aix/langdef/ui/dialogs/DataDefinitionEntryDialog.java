package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;
import com.ibm.teamp.internal.aix.langdef.ui.editors.LanguageDefinitionItemEditor;
import com.ibm.teamp.internal.aix.resourcedef.ui.dialogs.ResourceDefinitionSelectionDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/***************************************************************
 * This class represents a "New Data Definition" dialog.
 */
public class DataDefinitionEntryDialog extends TitleAreaDialog {
	
	
	
	/** the dialog title */
	protected String fTitle;
	
	/** The Data Definition name text */
	protected Text fDataDefinitionText;
	
	/** The Sub Parameter name text */
	protected Text fSubParamText;
	
	/** The Browse... button for Data Definition name */
	private Button fBrowseButton;

	/** The Data Definition entry kind button */
	protected Button fDataDefEntryKindButtonDataDef;
	
	/** The Sub Parameter entry kind button */
	protected Button fDataDefEntryKindButtonSubParam;
	
	/** The team repository */
	protected ITeamRepository fTeamRepository;
	
	/** The project area */
	protected IProjectAreaHandle fProjectArea;

	/** whether the Data Definition is new */
	protected boolean fIsNew;

	/** the parent shell */
	protected Shell fParentShell;

	/** the containing composite */
	protected Composite fComposite;

	/** the entry: a data definition name or a build property */
	protected String fEntry;

	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 *		  the parent {@link Shell}
	 * @param title
	 *		  the Data Definition dialog title
	 * @param isNew
	 *		  whether this Data Definition is new or not
	 * @param repo
	 *		  the {@link ITeamRepository} to use
	 * @param projectArea
	 *		  the {@link IProjectAreaHandle} to use
	 */
	public DataDefinitionEntryDialog(Shell parentShell, String title,
			boolean isNew, ITeamRepository repo, IProjectAreaHandle projectArea) {
		super(parentShell);

		// Make the dialog resizable
		int shellStyle = this.getShellStyle();
		// Adds RESIZE to the default shell style so the text fields can be widened.
		setShellStyle(shellStyle | SWT.RESIZE);
		this.fTitle = title;
		this.fParentShell = parentShell;
		this.fIsNew = isNew;
		this.fTeamRepository = repo;
		this.fProjectArea = projectArea;
	}

	/**
	 * Validate the field.
	 * 
	 * @param suppressErrorMessage
	 *		  <code>true</code> to suppress the error message and
	 *		  <code>false</code> to show the error message
	 */
	protected void validate(boolean suppressErrorMessage) {
		// Validate
		String errorMessage = getErrorMessage();
		// An error is shown only when not suppressed. In every other case the message area is
		// cleared, even if an error exists.
		if ((errorMessage != null) && !suppressErrorMessage) {
			setErrorMessage(errorMessage);
		} else {
			setErrorMessage(null);
		}

		// Enable/disable Add button and set error message
		boolean isDataDefinitionEntrySelected = fDataDefEntryKindButtonDataDef
				.getSelection()
				|| fDataDefEntryKindButtonSubParam.getSelection();

		// OK needs a kind to be chosen and no error. When neither radio is selected,
		// getErrorMessage returns null, but OK stays disabled.
		Button okButton = getButton(IDialogConstants.OK_ID);
		okButton.setEnabled(isDataDefinitionEntrySelected
				&& (errorMessage == null));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// TitleAreaDialog supplies the dialog-area composite, and the two-column layout below
		// replaces its layout.
		this.fComposite = (Composite) super.createDialogArea(parent);

		// Create and set layout
		fComposite.setLayout(new GridLayout(2, false));

		// Set title and message
		setTitle(fTitle);
		setMessage(Messages.DataDefinitionEntryDialog_HEADER);

		// Data Definition entry kind
		fDataDefEntryKindButtonDataDef = createKindRadioButton(fComposite,
				Messages.DataDefinitionEntryDialog_KIND_DATA_DEF,
				SWT.RADIO | SWT.LEFT);

		// Grid data for radio button
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Each radio button takes a full row. The Data Definition text and the Browse button share
		// the row below it.
		gridData.horizontalSpan = 2;
		fDataDefEntryKindButtonDataDef.setLayoutData(gridData);

		// Create text for Data Definition name
		fDataDefinitionText = new Text(fComposite, SWT.BORDER | SWT.SINGLE);

		// Grid data for text field
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		fDataDefinitionText.setLayoutData(gridData);

		// The Data Definition name is not directly editable
		fDataDefinitionText.setEditable(false);

		// Browse button
		fBrowseButton = new Button(fComposite, SWT.NONE);
		fBrowseButton
				.setText(Messages.DataDefinitionEntryDialog_BROWSE_BUTTON_WITH_ELLIPSIS);
		fBrowseButton.addSelectionListener(getEditButtonSelectionListener());

		// The browse button is disabled initially
		fBrowseButton.setEnabled(false);

		// Sub Parameter entry kind
		fDataDefEntryKindButtonSubParam = createKindRadioButton(
				fComposite,
				Messages.DataDefinitionEntryDialog_KIND_SUB_PARAM,
				SWT.RADIO | SWT.LEFT);

		// Grid data for radio button
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		fDataDefEntryKindButtonSubParam.setLayoutData(gridData);

		// Text for the Sub Parameter name
		fSubParamText = new Text(fComposite, SWT.BORDER | SWT.SINGLE);

		// Grid data for text field
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		// The Sub Parameter row has no Browse button, so its text spans both columns.
		gridData.horizontalSpan = 2;
		fSubParamText.setLayoutData(gridData);
		// The Sub Parameter text is inactive until its kind is selected, either by
		// handleKindUpdate or from a preset entry.
		fSubParamText.setEnabled(false);
		fSubParamText.setEditable(false);

		// Initialize radio button values and disposition
		updateEntryKindRadioButtonValues();

		// Add the modify listener to the Sub Parameter text widget
		fSubParamText.addModifyListener(getSubParamModifiedListener());

		// Apply dialog font settings
		applyDialogFont(fComposite);

		// Set the default focus
		if (fDataDefEntryKindButtonDataDef.getSelection()) {
			// The Data Definition text is read-only, so the Browse button is the useful focus
			// target for that kind.
			fBrowseButton.setFocus();
		} else if (fDataDefEntryKindButtonSubParam.getSelection()) {
			fSubParamText.setFocus();
			fSubParamText.selectAll();
		} else {
			// With no preset entry, neither radio is selected, so focus starts on the first one.
			fDataDefEntryKindButtonDataDef.setFocus();
		}

		// Set help information on the dialog
		final IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench()
				.getHelpSystem();
		// This help context ID is attached to the parent composite, not to the dialog area.
		helpSystem.setHelp(parent, "com.ibm.team.build.ui.dialog_datadefinition"); //$NON-NLS-1$

		return fComposite;
	}

	/**
	 * Create a new kind radio {@link Button} instance for this dialog.
	 * 
	 * @param parent
	 *		  the parent {@link Composite}
	 * @param text
	 *		  the button text
	 * @param style
	 *		  the button style
	 * @return the new button
	 */
	private Button createKindRadioButton(Composite parent, String text,
			int style) {
		Button radioButton = new Button(parent, style);

		radioButton.setText(text);
		radioButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleKindUpdate();
			}
		});

		return radioButton;
	}

	/**
	 * Handle entry kind radio button updates
	 */
	protected void handleKindUpdate() {
		// SWT sends a selection event to both the radio being deselected and the one being
		// selected. These calls depend only on the current state, so running twice per switch is
		// harmless.
		fBrowseButton.setEnabled(fDataDefEntryKindButtonDataDef.getSelection());
		fSubParamText.setEnabled(fDataDefEntryKindButtonSubParam.getSelection());
		fSubParamText.setEditable(fDataDefEntryKindButtonSubParam.getSelection());
		validate(false);
	}

	/**
	 * Update the typed entry radio buttons to conform to the active edit data
	 * definition item editor input.
	 */
	protected void updateEntryKindRadioButtonValues() {
		// This runs from createDialogArea before the Sub Parameter modify listener is attached and
		// before the OK button exists, so the setText calls here never trigger validate.
		if (fEntry != null) {
			// The kind is inferred from the entry. Any entry that passes the build property check
			// is shown as a Sub Parameter; any other entry is shown as a Data Definition name.
			boolean isSubParam = LanguageDefinitionItemEditor.isValidBuildProperty(fEntry);
			fDataDefEntryKindButtonSubParam.setSelection(isSubParam);
			fDataDefEntryKindButtonDataDef.setSelection(!isSubParam);
			(isSubParam ? fSubParamText : fDataDefinitionText).setText(fEntry);
			fBrowseButton.setEnabled(!isSubParam);
			fSubParamText.setEnabled(isSubParam);
			fSubParamText.setEditable(isSubParam);
		}
	}

	/**
	 * @param entry the entry to edit: a data definition name or a build property
	 */
	public void setEntry(String entry) {
		// This must be called before the dialog is created. Afterwards the widgets are not updated
		// from this field.
		fEntry = entry;
	}

	/**
	 * @return the entry the user entered, once OK was pressed
	 */
	public String getEntry() {
		// After a cancel, this still returns the value given to setEntry, or null if none was set.
		return fEntry;
	}

	@Override
	protected void okPressed() {
		// The value is read from the text field matching the selected kind and trimmed, so
		// surrounding whitespace is never returned.
		fEntry = (fDataDefEntryKindButtonDataDef.getSelection() ? fDataDefinitionText : fSubParamText).getText().trim();
		super.okPressed();
	}

	/**
	 * Modify the Sub Parameter text handler.
	 * 
	 * @return the sub parameter {@link ModifyListener}
	 */
	private ModifyListener getSubParamModifiedListener() {
		return new ModifyListener() {
			// @see org.eclipse.swt.events.ModifyListener#modifyText(ModifyEvent)
			public void modifyText(ModifyEvent e) {
				validate(false);
			}
		};
	}

	/**
	 * Create a spacer.
	 * 
	 * @param parent
	 *		  the parent {@link Composite}
	 * @param height
	 *		  the spacer height
	 * @param horizontalSpan
	 *		  the number of columns spanned by the <code>GridData</code>
	 */
	protected void createSpacer(Composite parent, int height,
			int horizontalSpan) {

		Label label = new Label(parent, SWT.WRAP);

		// Set the text to "" to avoid the default height of a label for this
		// spacer
		label.setText(""); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = horizontalSpan;

		label.setLayoutData(gd);
	}

	/**
	 * Create a label widget with spanning and text color.
	 * 
	 * @param composite
	 *		  the composite to create the label in
	 * @param text
	 *		  the label text
	 * @param color
	 *		  the <code>Color</code> object for the label text color
	 * @return Label the created <code>Label</code>
	 */
	protected Label createLabel(Composite composite, String text, Color color) {

		Label label = new Label(composite, SWT.WRAP);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		label.setText(text);
		label.setForeground(color);

		return label;
	}

	/**
	 * Create a text widget.
	 * 
	 * @param parent
	 *		  the parent {@link Composite}
	 * @param labelText
	 *		  the label for the text widget
	 * @param defaultText
	 *		  the initial value for the text widget
	 * @param textHorizontalSpan
	 *		  the horizontal span for the text widget
	 * 
	 * @return Text the text widget
	 * 
	 */
	protected Text createText(Composite parent, String labelText,
			String defaultText, int textHorizontalSpan) {

		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);

		GridData data = new GridData();
		label.setLayoutData(data);

		Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		if (defaultText != null) {
			text.setText(defaultText);
		}

		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = textHorizontalSpan;
		text.setLayoutData(data);

		return text;
	}

	/**
	 * Configure the shell.
	 * 
	 * @param newShell
	 *		  the new {@link Shell}
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// Set the window title
		newShell.setText(fTitle);
	}

	@Override
	public void create() {
		super.create();
		// This runs after super.create so the OK button exists. Errors are suppressed so an empty
		// new dialog opens without one, while OK stays disabled.
		validate(true);
	}

	/**
	 * @return the error message or null
	 */
	public String getErrorMessage() {
		// Returns null when neither kind is selected. validate keeps OK disabled in that case
		// through its own check.
		String errorMessage = null;

		// Data definition value
		if (fDataDefEntryKindButtonDataDef.getSelection()) {
			// Trimming leaves inner blanks in place, so an empty value is reported as required,
			// not as containing spaces.
			String value = fDataDefinitionText.getText().trim();
			if (value == null || value.equals("")) { //$NON-NLS-1$
				errorMessage = Messages.DataDefinitionEntryDialog_DATA_DEF_REQUIRED;
			}
		}
		// Sub parameter value
		else if (fDataDefEntryKindButtonSubParam.getSelection()) {
			String value = fSubParamText.getText().trim();
			if (value == null || value.equals("")) { //$NON-NLS-1$
				errorMessage = Messages.DataDefinitionEntryDialog_SUB_PARAM_REQUIRED;
			} else if (value.indexOf(' ') > -1) {
				errorMessage = Messages.Common_NO_SPACES_IN_BUILD_PROPERTY;
			} else if (!LanguageDefinitionItemEditor
					.isValidBuildProperty(value)) {
				errorMessage = Messages.Common_INVALID_BUILD_PROPERTY_NAME;
			}
		}

		return errorMessage;
	}

	/**
	 * Obtain the edit button {@link SelectionListener}.
	 * 
	 * @return the edit button {@link SelectionListener}
	 */
	private SelectionListener getEditButtonSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editDataDefinition();
				// Revalidate after browsing so OK reflects the newly chosen name, or the unchanged
				// one after a cancel.
				validate(false);
			}
		};
	}

	/**
	 * Chooses the data definition of the entry among the repository's.
	 */
	private void editDataDefinition() {
		// A repository failure is only logged, and the Data Definition text keeps its previous
		// value.
		try {
			ResourceDefinitionSelectionDialog dialog = new ResourceDefinitionSelectionDialog(getShell(), fTeamRepository, null);
			if (dialog.open() == Window.OK) {
				// Only the name of the first selected definition is kept.
				fDataDefinitionText.setText(((ISystemDefinition) dialog.getFirstResult()).getName());
			}
		} catch (TeamRepositoryException e) {
			LangDefUIPlugin.log(e);
		}
	}

}
