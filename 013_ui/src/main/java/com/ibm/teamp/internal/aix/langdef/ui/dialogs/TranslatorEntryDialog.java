/*
 * Lets the user enter one translator entry. The entry is either a translator name picked through
 * TranslatorSelectionDialog or a build property typed by hand, and two radio buttons choose
 * between them. A caller may pass an existing entry to setEntry before opening; createDialogArea
 * then preselects the matching kind and fills its field. After OK, getEntry returns the trimmed
 * text of whichever kind is selected. Each kind change, property edit and browse ends in validate,
 * which enables OK only when a kind is selected and getErrorMessage returns null.
 */
package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;
import com.ibm.teamp.internal.aix.langdef.ui.editors.LanguageDefinitionItemEditor;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class TranslatorEntryDialog extends TitleAreaDialog
{
	/**
	 * Used both as the title-area heading and as the shell's window text.
	 */
	protected String fTitle;
	
	protected Text fTranslatorText; 

    protected Text fPropertyText;

	private Button fBrowseButton;

    protected Button fTranslatorEntryKindButtonTranslator;

    protected Button fTranslatorEntryKindButtonProperty;
	
	protected ITeamRepository fTeamRepository;
    
    protected IProjectAreaHandle fProjectArea;
    
	protected boolean fIsNew;
	
	protected Shell fParentShell;
    protected Composite fComposite;

	/** The entry: a translator name or a build property */
	protected String fEntry;
	
	/**
	 * SWT.RESIZE is added to the inherited style so the shell can be resized. The repository and
	 * project-area handle are only stored here, and editTranslator reads only the repository.
	 */
	public TranslatorEntryDialog(Shell parentShell, String title, boolean isNew, ITeamRepository repo, 
            IProjectAreaHandle projectArea)
	{
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		fTitle = title;
		fParentShell = parentShell;
		fIsNew = isNew;
		fTeamRepository=repo;
        fProjectArea=projectArea;
	}

	/**
	 * suppressErrorMessage hides the message text but never changes the OK logic. create() passes
	 * true so a freshly opened, empty dialog shows no error while OK still stays disabled.
	 * getButton returns null before the button bar exists, so this must not run before create().
	 */
	protected void validate(boolean suppressErrorMessage){
		String errorMessage = getErrorMessage();
		if (errorMessage != null && !suppressErrorMessage)
			setErrorMessage(errorMessage);
		else
			setErrorMessage(null);				
		// Enable button if an entry kind is selected and there are no errors
		Button okButton = getButton(IDialogConstants.OK_ID);
		// Example: with the property kind selected and text "a b", getErrorMessage returns the
		// no-spaces message, so OK stays disabled even though a kind is selected.
		okButton.setEnabled(
        		(fTranslatorEntryKindButtonTranslator.getSelection() || fTranslatorEntryKindButtonProperty.getSelection()) && (errorMessage == null) );
	}
	
	protected Control createDialogArea(Composite parent) {
		fComposite = (Composite) super.createDialogArea(parent);
        // Two columns: each radio button spans both, the translator field sits beside the browse
        // button, and the property field spans both.
        fComposite.setLayout( new GridLayout(2, false) );
		setTitle(fTitle);
		setMessage(Messages.TranslatorEntryDialog_HEADER);

        fTranslatorEntryKindButtonTranslator = createKindRadioButton(fComposite, Messages.TranslatorEntryDialog_KIND_DATA_DEF, SWT.RADIO | SWT.LEFT);
        GridData gridData= new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan=2;
        fTranslatorEntryKindButtonTranslator.setLayoutData(gridData);
        
        //  Translator name
        fTranslatorText = new Text(fComposite,SWT.BORDER | SWT.SINGLE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan=1;
        fTranslatorText.setLayoutData(gridData);
        // Read-only, so the translator name can only change through editTranslator.
        fTranslatorText.setEditable(false);

		// Browse button
		fBrowseButton = new Button(fComposite, SWT.NONE);
		fBrowseButton.setText(Messages.TranslatorEntryDialog_BROWSE_BUTTON_WITH_ELLIPSIS);
		fBrowseButton.addSelectionListener(getBrowseButtonSelectionListener());
		// Stays disabled until updateEntryKindEnablement finds the translator kind selected.
		fBrowseButton.setEnabled(false);	

        fTranslatorEntryKindButtonProperty = createKindRadioButton(fComposite, Messages.TranslatorEntryDialog_KIND_SUB_PARAM, SWT.RADIO | SWT.LEFT);
        gridData= new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan=2;
        fTranslatorEntryKindButtonProperty.setLayoutData(gridData);

        //  Sub-Param Name (property)
        fPropertyText = new Text(fComposite,SWT.BORDER | SWT.SINGLE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan=2;
        fPropertyText.setLayoutData(gridData);
        fPropertyText.setEnabled(false);
        fPropertyText.setEditable(false);
        
        // Must run after all four widgets exist, because it reads the radio buttons and writes the
        // text fields. It also runs before the modify listener is attached: setText on the
        // property field would otherwise call validate, and getButton would still return null
        // because the buttons are created after the dialog area.
        updateEntryKindRadioButtonValues();

        fPropertyText.addModifyListener(getPropertyModifiedListener());

		applyDialogFont(fComposite);
		
		// We want to set focus on one of the fields.
        if (fTranslatorEntryKindButtonTranslator.getSelection()) {
            fBrowseButton.setFocus();
        } else if (fTranslatorEntryKindButtonProperty.getSelection()) {
            fPropertyText.setFocus();
            fPropertyText.selectAll();
        } else {
            fTranslatorEntryKindButtonTranslator.setFocus();
        } 

        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ibm.team.build.ui.dialog_translator" ); //$NON-NLS-1$
		return fComposite;
	}
    
    /**
     * Creates and returns a new radio button 
     * 
     * @param parent
     *            the parent composite
     * @param text
     *            the control text
     * @param selectionSytle
     *            the selection style
     * @return the new radio button
     */
    private Button createKindRadioButton(Composite parent, String text, int selectionSytle) 
    {
        Button radioButton = new Button(parent, selectionSytle);
        radioButton.setText(text);
        radioButton.addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent e) 
            {
                handleKindUpdate();
          }
        });
        return radioButton;
    }
    
    /**
     * Perform any post {@link #createDialogArea} initialization of the
     * radio button values that may be needed before the widets are displayed
     * or controls are validated.
     */
    protected void updateEntryKindRadioButtonValues() {
        // With a null entry no radio button is selected, both fields stay empty and OK starts
        // disabled. Otherwise, an entry that isValidBuildProperty accepts fills the property
        // field, and any other entry is treated as a translator name.
        if (fEntry != null) {
            boolean isProperty = LanguageDefinitionItemEditor.isValidBuildProperty(fEntry);
            fTranslatorEntryKindButtonProperty.setSelection(isProperty);
            fTranslatorEntryKindButtonTranslator.setSelection(!isProperty);
            (isProperty ? fPropertyText : fTranslatorText).setText(fEntry);
        }
        // Enablement is recomputed from the radio state just set.
        updateEntryKindEnablement();
    }

    /**
     * Called when an EntryKind radio button is selected.
     */
    protected void handleKindUpdate() 
    {
        // Enablement is updated first so validate sees the controls for the new kind.
        updateEntryKindEnablement();
        validate(false);
    }

    /**
     * When EntryKind buttons were selected, the enablement of the widgets may
     * need to be updated.
     */
    protected void updateEntryKindEnablement() {
        // Browse is active only for the translator kind; the property field is enabled and
        // editable only for the property kind.
        fBrowseButton.setEnabled(fTranslatorEntryKindButtonTranslator.getSelection());
        fPropertyText.setEnabled(fTranslatorEntryKindButtonProperty.getSelection());
        fPropertyText.setEditable(fTranslatorEntryKindButtonProperty.getSelection());
    }

    /**
     * @param entry the entry to edit: a translator name or a build property
     */
    public void setEntry(String entry) {
        fEntry = entry;
    }

    /**
     * @return the entry the user entered, once OK was pressed
     */
    public String getEntry() {
        return fEntry;
    }

    protected void okPressed() {
        // Text is trimmed, so "  abc " is stored as "abc". fEntry changes only here, so after
        // Cancel getEntry returns whatever was passed to setEntry, or null.
        fEntry = (fTranslatorEntryKindButtonTranslator.getSelection() ? fTranslatorText : fPropertyText).getText().trim();
        super.okPressed();
    }

    private ModifyListener getPropertyModifiedListener()
	{
		return new ModifyListener(){
			public void modifyText(ModifyEvent e){
				validate(false);
			}
		};
	}

	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		newShell.setText(fTitle);
	}
	
	public void create() {
		super.create();
		// super.create() builds the dialog area and the buttons, so validate can now reach the OK
		// button and set its initial state without showing an error.
		validate(true);
	}	
	
	/**
	 * Works out the message from the current widgets rather than returning the one on display;
	 * validate depends on this. The first failing check wins, and it returns null when neither
	 * kind is selected or every check passes.
	 */
	public String getErrorMessage()
	{
        // Return an error msg if the translator text is empty and the testTranslatorKindButton is selected.
        if (fTranslatorEntryKindButtonTranslator.getSelection())
        {
            String value = fTranslatorText.getText().trim();
            if ((value == null) || value.equals("")) { //$NON-NLS-1$
                return Messages.TranslatorEntryDialog_TRANSLATOR_REQUIRED;
            }
        } 

        // .. or the property text is empty and the testPropertyKindButton is selected.
        else if (fTranslatorEntryKindButtonProperty.getSelection()) {
            String value = fPropertyText.getText().trim();
            if ((value == null) || value.equals("")) { //$NON-NLS-1$
                return Messages.TranslatorEntryDialog_PROPERTY_REQUIRED;
            } else if (value.indexOf(' ') > -1) { // spaces not allowed
                return Messages.Common_NO_SPACES_IN_BUILD_PROPERTY ;
            } else if (!LanguageDefinitionItemEditor.isValidBuildProperty(value)) {
                return Messages.Common_INVALID_BUILD_PROPERTY_NAME;
            }
        } 
        	
		return null;
	}
	
	private SelectionListener getBrowseButtonSelectionListener(){
		return new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
		    	// The translator field has no modify listener, so validate must be called
		    	// explicitly for OK to reflect the newly chosen name.
		    	editTranslator();
				validate(false);
			}
		};
	}
	
	private void editTranslator(){
		try {
			// A null project area makes the selection tree start at the repository. Its validator
			// allows OK only for a single ITranslator, and only that item's name is kept.
			TranslatorSelectionDialog dialog = new TranslatorSelectionDialog(getShell(), fTeamRepository, null);
			if (dialog.open() == Window.OK) {
				fTranslatorText.setText(((ISystemDefinition) dialog.getFirstResult()).getName());
			}
		} catch (TeamRepositoryException e) {
			// The selection dialog's constructor declares this exception; it is logged and the
			// translator field is left unchanged.
			LangDefUIPlugin.log(e);
		}
	}
}
