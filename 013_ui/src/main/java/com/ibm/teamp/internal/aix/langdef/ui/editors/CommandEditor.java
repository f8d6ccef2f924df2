/*
 * Form editor for a single translator item, opened through a CommandEditorInput. init reads the
 * input and, for a new translator, creates a fresh item in the input's project area. The header
 * carries an ID text field whose edits mark the editor dirty. preSave records the save attempt and
 * validates the ID and every page, performSave writes the item through saveDefinition, and
 * postSave renames the tab and clears the dirty flag on success; a refresh refetches the item and
 * redisplays it.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.enterprise.langdef.common.model.ITranslator;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class CommandEditor extends LanguageDefinitionItemEditor
{
       
    private ScrolledForm fForm;
    private boolean fDirty;
    protected ITeamRepository fTeamRepository;
    private CommandEditorInput fEditorInput;   
    protected ITeamArea fTeamArea;
    private IManagedForm headerForm;
    protected Text fTranslatorIdText;
    
    private boolean fIsNewTranslator;
    private ITranslator fTranslator;

    /**
     * Built during field initialization, before init runs; the listener only sets the dirty flag.
     */
    private ModifyListener fIdModifiedListener = getNameModifiedListener();

    public void init(IEditorSite site, IEditorInput input)
        throws PartInitException
    {
        setSite(site);
        setInput(input);
        fEditorInput = (CommandEditorInput) input;
        fTeamRepository = fEditorInput.getTeamRepository();
        fIsNewTranslator = fEditorInput.isNewTranslator();
        fTranslator = fEditorInput.getTranslator();
        // For a new translator the item from the input is replaced by a newly created one, so only
        // its project area comes from the input.
        if (fIsNewTranslator) {
            fTranslator = (ITranslator) ITranslator.ITEM_TYPE.createItem();
            fTranslator.setProjectArea(fEditorInput.getProjectArea());
        }
    }
    
    @Override
    protected void createHeaderContents(IManagedForm headerForm)
    {        
        getToolkit().setBorderStyle(SWT.BORDER);
        super.createHeaderContents(headerForm);
        this.headerForm = headerForm;
        createHeaderSecondRow(headerForm);
    }
    
    /**
     * Builds a two-column row in the form head: a label, then a text field prefilled with the
     * input's name. It then sets the tab name and installs the row as the head client.
     */
    private void createHeaderSecondRow(IManagedForm headerForm) {
        FormToolkit toolkit = getToolkit();
        Composite head = headerForm.getForm().getForm().getHead();
        Composite headClient = new Composite(head, SWT.NULL);
        GridLayout layout = new GridLayout(2, false);
        headClient.setLayout(layout);
        GridData gridData = new GridData();
        headClient.setLayoutData(gridData);
        Label label = toolkit.createLabel(headClient, LanguageDefinitionEditorMessages.TranslatorEditor_ID_LABEL);
        label.setBackground(null);
        label.setToolTipText(LanguageDefinitionEditorMessages.TranslatorEditor_ID_TOOLTIP);
        
        fTranslatorIdText = toolkit.createText(headClient, fEditorInput.getName());
        fTranslatorIdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        fTranslatorIdText.addModifyListener(fIdModifiedListener);
        
        setPartName();

        handleArchived();
        
        headerForm.getForm().setHeadClient(headClient);
    }
    
    private void handleArchived() {
        
    }
    
    @Override
    protected Image getHeaderTitleImage() {
        return LangDefUIPlugin.getImage("icons/obj16/translator_obj.gif"); //$NON-NLS-1$
    }
    
    @Override
    protected String getHeaderTitleText() {
        return LanguageDefinitionEditorMessages.TranslatorEditor_TITLE;
    }
    
    @Override
    protected String getHelpId() {
        return "com.ibm.team.build.ui.editor_translator"; //$NON-NLS-1$
    }
    
    /**
     * A new item, or a saved item whose name is empty, shows the localized new-translator name;
     * for example, after a translator named "cc" is saved, isNewItem is false and the tab reads
     * "cc".
     */
    private void setPartName() {
        String label = isNewItem() ? "" : fTranslator.getName(); //$NON-NLS-1$
        if (label.equals("")) {
            label = LanguageDefinitionEditorMessages.TranslatorEditor_PART_NAME_NEW_TRANSLATOR;
        }
        setPartName(label);
    }
    
    /**
     * Returns false only for a new translator before any save attempt.
     */
    private boolean shouldValidate() {
        if (fIsNewTranslator && !fSaveAttempted) {
            return false;
        }
        return true;
    }
    
    public ITeamRepository getTeamRepository()
    {
        return fTeamRepository;
    }
    
    /**
     * After a refresh, passes the ID field to showDefinition and then updates the tab name.
     */
    @Override
    protected void handleRefreshComplete() {
        showDefinition(fTranslatorIdText);
        setPartName();
    }
        


    @Override
    protected boolean isNewItem() {
        return fIsNewTranslator;
    }

    /**
     * Records the save attempt before validating, then returns whether the ID and all pages are
     * valid.
     */
    @Override
    protected boolean preSave() {
        fSaveAttempted = true;
        
        return validate();
    }
    
    @Override
    protected void postSave(boolean saveSucceeded)
    {
        if (saveSucceeded) {
            setPartName();
            setDirty(false);
        }        
    }
    
    /**
     * The new-item flag is cleared only after saveDefinition returns; if that call throws, the
     * editor still treats the item as new.
     */
    @Override
    protected void performSave(IProgressMonitor monitor)
        throws TeamRepositoryException
    {
        saveDefinition(fTranslatorIdText, monitor);
        fIsNewTranslator = false;
    }

    /**
     * A PartInitException while adding the single general page is logged, and the editor is left
     * without that page.
     */
    @Override
    protected void addPages() {
        try { 
            GeneralCommandEditorPage genPage = new GeneralCommandEditorPage("translator",   //$NON-NLS-1$
                    LanguageDefinitionEditorMessages.TranslatorEditor_GENERAL_TAB);        
            genPage.initialize(this);
            addPage(genPage);
        }
        catch (PartInitException e) {
            LangDefUIPlugin.log(e);
        }
    }

    @Override
    protected void refreshLanguageDefinitionItem(IProgressMonitor monitor)
        throws TeamRepositoryException
    {
        // Replaces the translator held by the editor with the freshly fetched item.
        fTranslator = (ITranslator) fetchDefinition(monitor);
    }
    
    /**
     * Package-private; firing PROP_DIRTY lets the workbench update the editor's save state.
     */
    void setDirty(boolean isDirty) {
        this.fDirty = isDirty;
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    public boolean isDirty() {
        return fDirty;
    }

    public void setFocusInHeader()
    {
        if (fTranslatorIdText != null) {
            fTranslatorIdText.setFocus();
        }
    }
    
    /**
     * Delegates focus to the active page, which focuses its own control or falls back to the
     * header ID field; when no page is active (-1), the base editor handles focus.
     */
    public void setFocus()
    {
        int pageIndex = getActivePage();
        if (pageIndex != -1) {
            IFormPage page = (IFormPage)pages.get(pageIndex);

            page.setFocus();
        }
        else {
            super.setFocus();
        }        
        
    }
    
    /**
     * Returns false if there are attributes that have invalid values.
     */
    protected boolean validate() {
        boolean isValid = true;
               
        // An empty or whitespace-only ID, such as "  ", adds an error keyed by the text widget
        // itself; any other ID removes that error.
        if (fTranslatorIdText.getText().trim().equals("")) { //$NON-NLS-1$
            addErrorMessage(fTranslatorIdText, LanguageDefinitionEditorMessages.TranslatorEditor_ID_MUST_NOT_BE_EMPTY, fTranslatorIdText);
            isValid = false;
        }
        else {
            removeErrorMessage(
                    fTranslatorIdText,
                    fTranslatorIdText);
        }
        
        // Every page is validated even after an earlier failure, so each page can show its own
        // errors; the cast requires each page to be an AbstractLanguageDefinitionItemEditorPage.
        for (Object pageObj : this.pages) {
            AbstractLanguageDefinitionItemEditorPage page = (AbstractLanguageDefinitionItemEditorPage)pageObj;
            if (!page.validate()) {
                isValid = false;
            }
        }
        return isValid;
    }

    
    @Override
    protected void disposeEditorSections() {
        
    }
    
    /**
     * Returns a new listener on each call; the listener marks the editor dirty and does not
     * validate the ID.
     */
    protected ModifyListener getNameModifiedListener() {
        return new ModifyListener() {
            public void modifyText(ModifyEvent e) 
            {
                setDirty(true);
            }                  
        };
    }

    /**
     * Returns the translator currently held, which the pages read through getDefinition.
     */
    public IItem getLanguageDefinitionItem() {
        return fTranslator;
    }
}
