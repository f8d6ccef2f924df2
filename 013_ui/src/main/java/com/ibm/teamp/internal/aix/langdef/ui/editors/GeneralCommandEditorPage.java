package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;
import com.ibm.teamp.internal.aix.resourcedef.ui.dialogs.ResourceDefinitionSelectionDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class GeneralCommandEditorPage extends AbstractLanguageDefinitionItemEditorPage {
    private Text fDescriptionText;
    private Text fTranslatorDataDefinitionText;
    private Button fBrowseButton;
    private Text fMaxRCText;
    private Text fDDList;
    private Text fDefaultCompileOptsText;
    private ConcatenationsControl fConcatsControl;
    private DDAllocationsControl fDDAllocationsControl;
    private Section fGeneralSection;
    private Composite fParent;
    private FormToolkit fToolkit;

    public GeneralCommandEditorPage(String id, String title) {
        super(id, title);
    }

     

    /**
     * The toolkit and parent must be stored before the section is built: section creation draws
     * every widget from fToolkit, and the browse dialog is parented to fParent's shell.
     */
    public void createContent(Composite parent, FormToolkit toolkit) {
        fToolkit = toolkit;
        fParent = parent;
        parent.setLayout(new TableWrapLayout());
        createTranslatorSection(parent);

    }

    
    /**
     * Both checks always run, with no short-circuit, so each field's error message is added or
     * removed. Each check sets the page indicator from its own result alone, and the later one
     * would overwrite the earlier, so the combined result is applied last.
     */
    public boolean validate( ) {

        

        boolean isValid = true;

        if (!validateMaxRC()) {
            isValid = false;
        }

        if (!validateResourceDefinition()) {
            isValid = false;
        }

        //If there was an error reported to the user, ensure the tab icon reflects that
        setPageErrorIndicator(!isValid);
        return isValid;
    }

    /**
     * validate the maximum return code value - must get parsed as a non-negative Integer
     * 
     * @return whether it is valid
     */
    private boolean validateMaxRC() {
        boolean isValid = true;
        // A blank maximum return code is allowed; only non-blank text must parse as a non-negative
        // integer.
        if (!fMaxRCText.getText().trim().equals("") && !isInteger(fMaxRCText.getText().trim())) { //$NON-NLS-1$
            // The error text is bound with the accepted range, 0 to Integer.MAX_VALUE, matching
            // what isInteger accepts.
            addErrorMessage(fMaxRCText, NLS.bind(LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_ERROR_MUST_BE_INTEGER, new Integer(0), new Integer(
                    Integer.MAX_VALUE)), fMaxRCText);
            isValid = false;
        }
        else { //no error message
            removeErrorMessage(fMaxRCText, fMaxRCText);
        }
        setPageErrorIndicator(!isValid);
        return isValid;
    }

    /**
     * validates the Resource Definition field
     * 
     * @return whether it is valid
     */
    private boolean validateResourceDefinition() {
        boolean isValid = true;

         
        // The data definition is required; whitespace alone counts as empty.
        if (fTranslatorDataDefinitionText.getText().trim().equals("")) { //$NON-NLS-1$
            /*
             * Prerequisite check: translator must have a data definition in the text widget.
             * If none is found, reports a problem.
             */
            addErrorMessage(fTranslatorDataDefinitionText,
                    LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_DATA_SET_DEF_REQUIRED, fTranslatorDataDefinitionText);
            isValid = false;
        }
        else { //no error message
            removeErrorMessage(fTranslatorDataDefinitionText, fTranslatorDataDefinitionText);
        }
        setPageErrorIndicator(!isValid);
        return isValid;
    }

    /**
     * determines if the string represents a non-negative integer
     * 
     * @param number -
     *            the number to be checked
     * @return whether the string is an integer
     */
    private boolean isInteger(String number) {
        // Accepts only values from 0 to Integer.MAX_VALUE. "-1" is rejected by the sign check, and
        // "2147483648" or "12a" fail to parse and are rejected too.
        try {
            int x;
            x = Integer.parseInt(number);
            if (x < 0) {
                return false;
            }
            return true;
        }
        catch (NumberFormatException exc) {
            return false;
        }
    }

    
    /**
     * Create translator section containing various translator details
     * 
     * @param parent the parent composite
     */
    protected void createTranslatorSection(Composite parent) {
        fGeneralSection = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);

        fGeneralSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
        fGeneralSection.setLayout(new TableWrapLayout());
        fGeneralSection.setText(LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_GENERAL_HEADER); //$NON-NLS-1$
        fGeneralSection.setDescription(LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_GENERAL_DESCRIPTION);

        Composite translatorGeneralComposite = fToolkit.createComposite(fGeneralSection);
        translatorGeneralComposite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));

        TableWrapLayout layout = new TableWrapLayout();
        // Rows are three columns wide: label, field and the browse button on the data definition
        // row. Spacers and the concatenations label span all three columns.
        layout.numColumns = 3; //make the layout 3 columns wide

        layout.horizontalSpacing = 10;
        translatorGeneralComposite.setLayout(layout);
        fGeneralSection.setClient(translatorGeneralComposite);

        createSpacer(fToolkit, translatorGeneralComposite, 5, 3); //add some space

        Label descLabel = fToolkit.createLabel(translatorGeneralComposite, LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_DESCRIPTION_LABEL); //$NON-NLS-1$
        descLabel.setToolTipText(LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_DESCRIPTION_TOOLTIP); //$NON-NLS-1$

        fDescriptionText = fToolkit.createText(translatorGeneralComposite, getDefinition().getDescription(), SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL //$NON-NLS-1$
        );
        // The description text spans two columns, filling the row after its label.
        TableWrapData data = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL, 1, 2);
        data.heightHint = 60;
        fDescriptionText.setLayoutData(data);
        fDescriptionText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setDirty(true); //set flag to that this page has been modified
            }
        });
        createSpacer(fToolkit, translatorGeneralComposite, 5, 3); //add some space after the description row

        fTranslatorDataDefinitionText = createLabeledText(fToolkit, translatorGeneralComposite, LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_TRANSLATOR_DATADEF_LABEL,
                LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_TRANSLATOR_DATADEF_TOOLTIP, ""); //$NON-NLS-1$

        TableWrapData twd = (TableWrapData) fTranslatorDataDefinitionText.getLayoutData();
        twd.grabHorizontal = true;
        // The data definition can be changed only through the browse dialog, which sets the text
        // in code.
        fTranslatorDataDefinitionText.setEditable(false); //translator data definition should not be editable
        // Must run after the text widget exists; it loads the stored "dataDefinition" property
        // into the field.
        updateDataDefinitionText(); //set the translator data definition text

        fBrowseButton = new Button(translatorGeneralComposite, SWT.NONE);
        twd = new TableWrapData();
        twd.grabHorizontal = false; //do not grab the space horizontal; use only what is needed
        fBrowseButton.setLayoutData(twd); //col 3
        fBrowseButton.setText(LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_BROWSE_BUTTON_WITH_ELLIPSIS); //$NON-NLS-1$
        fBrowseButton.addSelectionListener(getBrowseButtonSelectionListener());

        //add some space after the DD row
        createSpacer(fToolkit, translatorGeneralComposite, 5, 3);

        fDefaultCompileOptsText = createLabeledText(fToolkit, translatorGeneralComposite, LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_DEFAULT_COMPILE_OPTS_LABEL,
                LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_DEFAULT_COMPILE_OPTS_TOOLTIP, getDefinition().getProperty("defaultOptions"), 2); //NON-NLS-1
        fDefaultCompileOptsText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setDirty(true); //set flag to that this page has been modified
            }

        });

        createSpacer(fToolkit, translatorGeneralComposite, 5, 3); //add some space after the compile options row

        fMaxRCText = createLabeledText(fToolkit, translatorGeneralComposite, LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_MAX_RC_LABEL,
                LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_MAX_RC_TOOLTIP, getDefinition().getProperty("maxRC"), 2); //NON-NLS-1$
        fMaxRCText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setDirty(true); //set flag to that this page has been modified
            }
        });

        createSpacer(fToolkit, translatorGeneralComposite, 5, 3); //add some space after this row

        Label concatsLabel = fToolkit.createLabel(translatorGeneralComposite, LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_CONCATS_LABEL, SWT.WRAP);
        // The label spans the full row, so the concatenations table that follows starts on its own
        // row.
        concatsLabel.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE, 1, 3));
        concatsLabel.setToolTipText(LanguageDefinitionEditorMessages.GeneralTranslatorEditorPage_CONCATS_TOOLTIP);

        //create the table for the concatenation info
        fConcatsControl = new ConcatenationsControl(translatorGeneralComposite, fToolkit, getTeamRepository(), getDefinition().getProjectArea());
        fConcatsControl.setInput(getDefinition().getList("concatenations")); //$NON-NLS-1$
        fConcatsControl.addListener(fConcatsListener);

        createSpacer(fToolkit, translatorGeneralComposite, 5, 3); //add some space after the concatenations table
    }

    private SelectionListener getBrowseButtonSelectionListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                editDataDefinition();
            }
        };
    }

    /**
     * While this flag is true, setDirty calls are dropped rather than passed on to the superclass.
     */
    private boolean dontSetDirty = false; //Flag to indicate whether to actually call into setDirty or not (used to turn off setting dirty).

    public void setDirty(boolean isDirty) {
        if (!dontSetDirty)
            super.setDirty(isDirty);
    }

    //LISTENERS
    /**
     * Listen for modify changes to the concatenations table
     */
    private IGenericListener fConcatsListener = getConcatenationsListener();
    private IGenericListener fResourceDefsListener = getConcatenationsListener();
 

    protected IGenericListener getConcatenationsListener() {
        return new IGenericListener() {
            public void contentsModified() {
                setDirty(true);
            }
        };
    }

  

    /**
     * Handles the browse button for the translator's data definition: chooses one of the repository's.
     */
    private void editDataDefinition() {
        try {
            ResourceDefinitionSelectionDialog dialog = new ResourceDefinitionSelectionDialog(fParent.getShell(), getTeamRepository(), null);
            if (dialog.open() == Window.OK) {
                // Only the first selected resource definition is used, and only its name is stored
                // in the field.
                fTranslatorDataDefinitionText.setText(((ISystemDefinition) dialog.getFirstResult()).getName());
                setDirty(true);
            }
        } catch (TeamRepositoryException e) {
            // On a repository error the failure is logged and the field and dirty state are left
            // unchanged.
            LangDefUIPlugin.log(e);
        }
    }

    /**
     * Updates the text box that shows the translator's data definition.
     */
    private void updateDataDefinitionText() {
        fTranslatorDataDefinitionText.setText(getDefinition().getProperty("dataDefinition")); //$NON-NLS-1$
    }

    @Override
    public void setWorkingCopy() {
        // Default options and maximum return code are saved trimmed, matching the trimmed value
        // that validateMaxRC checks. Description and data definition are saved as entered.
        getDefinition().setDescription(fDescriptionText.getText());
        getDefinition().setProperty("dataDefinition", fTranslatorDataDefinitionText.getText()); //$NON-NLS-1$
        getDefinition().setProperty("defaultOptions", fDefaultCompileOptsText.getText().trim()); //$NON-NLS-1$
        getDefinition().setProperty("maxRC", fMaxRCText.getText().trim()); //$NON-NLS-1$
        getDefinition().setList("concatenations", fConcatsControl.getEntries()); //$NON-NLS-1$
    }

    protected String getContextHelpId() {
        return "com.ibm.team.build.ui.editor_languagedefinitiontranslators"; //$NON-NLS-1$
    }

 

 

}
