/*
 * Builds the general tab of the language definition editor. It has a left section with a
 * multi-line description and a read-only language combo, and a right section listing the
 * definition's translators with Add, Edit, Remove, Up and Down buttons. createContent must run
 * first, because it stores the toolkit and parent that the section builders and dialogs use. It
 * also creates the general section before the translators section, which is attached to its right
 * edge. Edits in the description and combo only mark the page dirty and reach the definition in
 * setWorkingCopy, while translator changes are written straight into the definition's
 * "translators" list.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.teamp.internal.aix.langdef.ui.dialogs.TranslatorEntryDialog;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class GeneralLanguageDefinitionEditorPage extends AbstractLanguageDefinitionItemEditorPage {
    
    protected static final String[] SUBSYSTEM_STRINGS = new String[] {
        LanguageDefinitionEditorMessages.SUBSYSTEM_CICS,
        LanguageDefinitionEditorMessages.SUBSYSTEM_DB2,
        LanguageDefinitionEditorMessages.SUBSYSTEM_IMS,
    };

    /**
     * Items of the language combo, in display order. A stored language code is matched against
     * these strings exactly by indexOf, so a code saved in any other spelling shows no selection.
     */
    protected static final String[] LANGUAGE_STRINGS = new String[] {
        LanguageDefinitionEditorMessages.LANGUAGE_ASSEMBLER,
        LanguageDefinitionEditorMessages.LANGUAGE_BIND,
        LanguageDefinitionEditorMessages.LANGUAGE_BINARY,
        LanguageDefinitionEditorMessages.LANGUAGE_C,
        LanguageDefinitionEditorMessages.LANGUAGE_CPP,
        LanguageDefinitionEditorMessages.LANGUAGE_COBOL,
        LanguageDefinitionEditorMessages.LANGUAGE_CAEASYTRIEVE,
        LanguageDefinitionEditorMessages.LANGUAGE_JCL,
        LanguageDefinitionEditorMessages.LANGUAGE_LINKEDIT,
        LanguageDefinitionEditorMessages.LANGUAGE_PLI,
        LanguageDefinitionEditorMessages.LANGUAGE_OTHER,
    };
    
    /**
     * Set by createContent and reused by the section builders; fParent also supplies the shell for
     * the translator dialog and the delete confirmation.
     */
    private FormToolkit fToolkit;
    private Composite fParent;
	private Section fGeneralSection;
	private Section fTranslatorsSection;

    /**
     * Read back by setWorkingCopy, which writes the text of these widgets into the definition.
     */
    protected Text fDescriptionText;
    protected Combo fLanguageCodeCombo;
	protected CheckboxTableViewer fSubsystemsTableViewer;
    /**
     * Its table's selection indices are used directly as positions in the "translators" list by
     * editEntry and removeEntries, which only line up while the rows follow list order.
     */
    private TableViewer fTranslatorsViewer;
    
    /**
     * Constructs a GeneralLanguageDefinitionEditorPage
     * 
     * @param pageId the ID of the page
     * @param pageName the page name
     */
    public GeneralLanguageDefinitionEditorPage(String pageId, String pageName) {
        super(pageId, pageName);
    }

    /**
     * @see IFormPage#createContent(Composite,FormToolkit)
     */
    @Override
    public void createContent(Composite parent, final FormToolkit toolkit) {
        // Stored before the builders run, because both create all their widgets through fToolkit.
        fToolkit = toolkit;
        fParent = parent;
        FormLayout formLayout = new FormLayout();
        parent.setLayout(formLayout);

        // The general section must exist first, since the translators section's left edge is
        // attached to it.
        createGeneralSection(parent);
        createTranslatorsSection(parent);
    }
    
    @Override
    public boolean validate() {
    	
    	boolean isValid = true;
    	if (!validateLanguage()) {
    		isValid = false;
    	}
    	
    	// The marker reflects the combined result; validateLanguage has already set it for the
    	// single check it makes.
    	setPageErrorIndicator(!isValid);
    	return isValid;
    }
    
    private boolean validateLanguage() {
    	
    	boolean isValid = true;
    	// A read-only combo has empty text when nothing is selected, which is the case when the
    	// stored code matched no item. Trimming also counts a blank value as missing.
    	if (fLanguageCodeCombo.getText().trim().equals("")) { //$NON-NLS-1$
    		// The combo is both the key and the target of the message, so the else branch can
    		// remove exactly this message once a language is chosen.
    		addErrorMessage(fLanguageCodeCombo, 
    				LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_LANGUAGE_REQUIRED,
    				fLanguageCodeCombo);  
    		isValid = false;
    	} else {
    		removeErrorMessage(fLanguageCodeCombo, fLanguageCodeCombo);
    	}
    	setPageErrorIndicator(!isValid);
    	return isValid;
    }    

	protected void createGeneralSection(Composite parent) {
		fGeneralSection = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
        // Pinned 10 pixels from the top and left of the page body, with its right edge at the 50%
        // mark, so it fills the left half.
        FormData fdata = new FormData();
        fdata.top = new FormAttachment(0, 10);
        fdata.left = new FormAttachment(0, 10);
        fdata.right = new FormAttachment(50);
        fGeneralSection.setLayoutData(fdata);
        fGeneralSection.setText(LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_GENERAL_HEADER);
        fGeneralSection.setDescription(LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_GENERAL_DESCRIPTION);
        Composite composite = fToolkit.createComposite(fGeneralSection);
        composite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
        TableWrapLayout layout = new TableWrapLayout();
        layout.numColumns = 2;
        layout.horizontalSpacing = 10;
        composite.setLayout(layout);
        fGeneralSection.setClient(composite);
        
        createSpacer(fToolkit, composite, 5, 2);
        
        Label label = fToolkit.createLabel(composite, LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_DESCRIPTION_LABEL);
        label.setToolTipText(LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_DESCRIPTION_TOOLTIP);
        // Starts with the definition's saved description; a vertical scrollbar handles text taller
        // than the fixed height below.
        fDescriptionText = fToolkit.createText(composite, getDefinition().getDescription(), SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL); //$NON-NLS-1$
        TableWrapData data = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL, 1, 1);        
        data.heightHint = 60;
        fDescriptionText.setLayoutData(data);
        // Any keystroke marks the page dirty; the text itself only reaches the definition in
        // setWorkingCopy.
        fDescriptionText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setDirty(true);
            }});   
        
        createSpacer(fToolkit, composite, 5, 2);

        Label	l = fToolkit.createLabel(composite, LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_LANGUAGE_CODE_LABEL);
        l.setToolTipText(LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_LANGUAGE_CODE_TOOLTIP);
        // READ_ONLY limits the value to the LANGUAGE_STRINGS items, so no free text can be typed.
        fLanguageCodeCombo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
        fLanguageCodeCombo.setItems(LANGUAGE_STRINGS);
        // When the saved code matches no item, getLanguageIndex returns -1. SWT ignores an
        // out-of-range index in select, so the combo stays empty and validateLanguage later
        // reports the missing language.
        fLanguageCodeCombo.select(getLanguageIndex(getDefinition().getProperty("languageCode"))); //$NON-NLS-1$

        fLanguageCodeCombo.addSelectionListener(new SelectionAdapter() {
        	@Override
			public void widgetSelected(SelectionEvent e) {
        		handleLanguageSelected();
        	}
        });
    }
    
    /**
     * Searches the combo's items, so it must run after setItems; the match is exact.
     */
    private int getLanguageIndex(String languageCode) {
    	
    	int i = fLanguageCodeCombo.indexOf(languageCode);
    	
    	return i;
    }

	/**
	 * The selection is not written to the definition here; setWorkingCopy reads the combo text
	 * later.
	 */
	private void handleLanguageSelected() {
    	// mark the page as dirty
        setDirty(true);
    }


	protected void createTranslatorsSection(Composite parent) {
		fTranslatorsSection = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);

		FormData data = new FormData();
        // The top is aligned with the general section, the left edge sits 10 pixels right of it,
        // and the right edge is 15 pixels in from the page's right side.
        data.top = new FormAttachment(0, 10);
        data.left = new FormAttachment(fGeneralSection, 10);
        data.right = new FormAttachment(100, -15);
        fTranslatorsSection.setLayoutData(data);
        fTranslatorsSection.setLayout(new GridLayout(1, false));
        fTranslatorsSection.setText(LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_ALL_TRANSLATORS_HEADER);
        fTranslatorsSection.setDescription(LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_ALL_TRANSLATORS_DESCRIPTION);
        Composite composite = fToolkit.createComposite(fTranslatorsSection);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        composite.setLayoutData(layoutData);

        // Applies to widgets the toolkit creates from here on, so the table and buttons get a
        // border.
        fToolkit.setBorderStyle(SWT.BORDER);
        composite.setLayout(new GridLayout(2, false));

        Table table = fToolkit.createTable(composite, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);

        // limit the table's height to roughly 10 rows
        GridData gridData = new GridData(SWT.FILL, -1, true, false);
        // Example: with 18-pixel rows the table is 180 pixels tall, and further rows scroll.
        gridData.heightHint = table.getItemHeight() * 10;
        table.setLayoutData(gridData);


        fTranslatorsViewer = new TableViewer(table);
        fTranslatorsViewer.setContentProvider(new ListContentProvider());
        fTranslatorsViewer.setLabelProvider(new CommandEntryLabelProvider(fTranslatorsViewer, null, null));

        // Button enablement follows the selection through this listener. It is obtained through
        // getSelectionChangedListener, so a subclass can supply another.
        fTranslatorsViewer.addSelectionChangedListener(getSelectionChangedListener());
        // Loads the definition's current "translators" list as the viewer input.
        refreshViewerInput();

        createButtonBar(composite);
        
        fTranslatorsSection.setClient(composite);
	}
	
    /**
     * Created as a field initializer, so it already exists at construction, before
     * createTranslatorsSection registers it.
     */
    private ISelectionChangedListener fTranslatorTableListener = new ISelectionChangedListener() {

        /**
         * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
         */
        public void selectionChanged(SelectionChangedEvent event) {
            updateButtonEnablement();
        }

    };

	private Button fAddButton;

	private Button fEditButton;

	private Button fRemoveButton;

	private Button fUpButton;

	private Button fDownButton;

    /**
     * Edit needs exactly one selected row because editEntry works on a single index, while Remove
     * accepts one or more. Example: with two rows selected, Remove is enabled but Edit is not.
     */
    private void updateButtonEnablement() {
        IStructuredSelection selection = (IStructuredSelection) fTranslatorsViewer.getSelection();
        fEditButton.setEnabled(selection.size() == 1);
        fRemoveButton.setEnabled(!selection.isEmpty());
    }
	
    protected ISelectionChangedListener getSelectionChangedListener() {
        return fTranslatorTableListener;
    }

    private void createButtonBar(Composite parent) {
        Composite buttonBar = fToolkit.createComposite(parent);
        buttonBar.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));
        buttonBar.setLayout(new GridLayout(1, false));

        fAddButton = fToolkit.createButton(buttonBar, LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_ADD_BUTTON,
                SWT.PUSH);
        // Add never depends on the selection, so it starts enabled; the other buttons start
        // disabled.
        fAddButton.setEnabled(true);
        
        fAddButton.setData("name", "add.translator.button"); //$NON-NLS-1$ //$NON-NLS-2$
        fAddButton.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {
                addEntry();
            }
        });

        fEditButton = fToolkit.createButton(buttonBar, LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_EDIT_BUTTON,
                SWT.PUSH);
        fEditButton.setEnabled(false);
        fEditButton.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {
                // getSelectionIndex gives the first selected row, or -1 with none, which editEntry
                // would treat as an add. The button is enabled only when exactly one row is
                // selected.
                editEntry(fTranslatorsViewer.getTable().getSelectionIndex());
            }
        });

        fRemoveButton = fToolkit.createButton(buttonBar, LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_REMOVE_BUTTON,
                SWT.PUSH);
        fRemoveButton.setEnabled(false);
        fRemoveButton.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {
                removeEntries();
            }
        });
        
        fUpButton = fToolkit.createButton(buttonBar, LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_UP_BUTTON,
                SWT.PUSH);
        fUpButton.setEnabled(false);
        fUpButton.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {
            }
        });
        
        fDownButton = fToolkit.createButton(buttonBar, LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_DOWN_BUTTON,
                SWT.PUSH);
        fDownButton.setEnabled(false);
        fDownButton.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {
            }
        });
        

        
        // Runs after all five buttons exist, because the sizing measures each of them.
        setButtonLayoutData();        
    }
    
    /**
     * Gives all five buttons one shared width: the larger of 61 horizontal dialog units and the
     * widest button's preferred width.
     */
    private void setButtonLayoutData() {
        // The GC is only needed to read font metrics. It is disposed at once because it holds a
        // native resource.
        final GC gc = new GC(fAddButton);
        gc.setFont(fAddButton.getFont());
        FontMetrics fontMetrics = gc.getFontMetrics();
        gc.dispose();

        final int BUTTON_WIDTH_HINT = 61;
        // A horizontal dialog unit is a quarter of the average character width, rounded. With a
        // 7-pixel average, (7*61+2)/4 = 107 pixels.
        int widthHint = Dialog.convertHorizontalDLUsToPixels(fontMetrics, BUTTON_WIDTH_HINT);
        Point minSize = fAddButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        // A button whose label needs more room raises the shared width; for example, a 120-pixel
        // preferred width beats 107.
        widthHint = Math.max(widthHint, minSize.x);

        minSize = fEditButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        widthHint = Math.max(widthHint, minSize.x);

        minSize = fRemoveButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        widthHint = Math.max(widthHint, minSize.x);
        
        minSize = fUpButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        widthHint = Math.max(widthHint, minSize.x);
        
        minSize = fDownButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        widthHint = Math.max(widthHint, minSize.x);

        // Each button gets its own GridData object, since SWT layout data must not be shared
        // between controls.
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gridData.widthHint = widthHint;
        fAddButton.setLayoutData(gridData);

        gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gridData.widthHint = widthHint;
        fEditButton.setLayoutData(gridData);

        gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gridData.widthHint = widthHint;
        fRemoveButton.setLayoutData(gridData);

        gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gridData.widthHint = widthHint;
        fUpButton.setLayoutData(gridData);

        gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gridData.widthHint = widthHint;
        fDownButton.setLayoutData(gridData);
    }

    
    /**
     * Index -1 makes editEntry open the dialog in add mode with no starting entry.
     */
    private void addEntry() {
        editEntry(-1);
    }

    /**
     * Adds a translator entry (index -1) or edits the entry at the index, through the translator entry dialog.
     */
    private void editEntry(int index) {
        // Read from the definition on each call; changes are written back through setTranslators
        // only after OK.
        List<String> translators = getDefinition().getList("translators"); //$NON-NLS-1$
        // A negative index selects the add title and the dialog's add flag; the repository and
        // project area come from the editor context.
        TranslatorEntryDialog dialog = new TranslatorEntryDialog(fParent.getShell(), index < 0 ? LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_ADD_TRANSLATOR_TITLE
                : LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_EDIT_TRANSLATOR_TITLE, index < 0, getTeamRepository(), getDefinition().getProjectArea());
        // Add mode starts empty; edit mode preloads the string at the selected position.
        dialog.setEntry(index < 0 ? null : translators.get(index));
        // Cancel leaves the list and the dirty state untouched.
        if (dialog.open() == Window.OK) {
            if (index < 0) {
                // A new entry goes at the end of the list, so it appears as the last table row.
                translators.add(dialog.getEntry());
            } else {
                translators.set(index, dialog.getEntry());
            }
            setTranslators(translators);
        }
    }

    private void removeEntries() {
        // Nothing is removed unless the user confirms.
        if (MessageDialog.openConfirm(fParent.getShell(), LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_TRANSLATOR_DELETE_CONFIRM_TITLE,
                LanguageDefinitionEditorMessages.GeneralLanguageDefinitionEditorPage_TRANSLATOR_DELETE_CONFIRM)) {
            List<String> translators = getDefinition().getList("translators"); //$NON-NLS-1$
            int[] indices = fTranslatorsViewer.getTable().getSelectionIndices();
            // Removes from the last index backwards, so that with ascending indices no removal
            // shifts a position still to be removed. Example: selecting rows 1 and 3 of five
            // removes 3, then 1; going forward would remove old row 4 second.
            for (int i = indices.length - 1; i >= 0; i--) {
                // indices[i] is an int, so List.remove(int) removes by position, not by value.
                translators.remove(indices[i]);
            }
            setTranslators(translators);
        }
    }

    /**
     * Shared final step of add, edit and remove: store the list, redisplay it and mark the page
     * dirty.
     */
    private void setTranslators(List<String> translators) {
        getDefinition().setList("translators", translators); //$NON-NLS-1$
        refreshViewerInput();
        setDirty(true);
    }

    @Override
    public void setWorkingCopy() {
        // The combo text is stored under the same "languageCode" key that createGeneralSection
        // read it from.
        getDefinition().setDescription(fDescriptionText.getText());
        getDefinition().setProperty("languageCode", fLanguageCodeCombo.getText()); //$NON-NLS-1$
    }
    

    @Override
    protected String getContextHelpId() {
        return "com.ibm.team.build.ui.editor_languagedefinitiongeneral"; //$NON-NLS-1$
    }

	/**
	 * Public so the editor can reload the table after a save. It uses fTranslatorsViewer, so
	 * createContent must have run first.
	 */
	public void refreshViewerInput() {
		fTranslatorsViewer.setInput(getDefinition().getList("translators")); //$NON-NLS-1$
	}

}
