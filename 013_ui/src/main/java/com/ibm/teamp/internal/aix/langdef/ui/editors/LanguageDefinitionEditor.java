/*
 * Hosts the language definition editor: a form header with an editable ID field, plus a general
 * page at index 0 and a scanners page at index 1. init reads the editor input and, for a new
 * definition, creates an empty item in the input's project area. Edits go through setDirty, which
 * stores the flag and notifies the workbench. preSave records a save attempt and validates the ID
 * and every page, and performSave writes the definition under the header ID. On success, postSave
 * retitles the tab, clears the dirty flag and reloads both pages' lists.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.enterprise.langdef.common.model.ILanguageDefinition;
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

public class LanguageDefinitionEditor extends LanguageDefinitionItemEditor {

    private ScrolledForm fForm;
    /**
     * Editor-wide dirty flag returned by isDirty; the ID field's listener sets it through
     * setDirty.
     */
    private boolean fDirty;
    protected ITeamRepository fTeamRepository;
    private LanguageDefinitionEditorInput fEditorInput;
    private IManagedForm headerForm;
    
    // Text widgets located in the editor header
    protected Text fLanguageDefinitionIdText;
    private boolean fIsNewLanguageDefinition;
    /**
     * Built at construction through the overridable getNameModifiedListener, before any widget
     * exists.
     */
    private ModifyListener fIdModifiedListener = getNameModifiedListener();
    private GeneralLanguageDefinitionEditorPage genEd;
    private ScannerLanguageDefinitionEditorPage scannerEd;
    private ILanguageDefinition fLangDef;

    
    @Override
    public void init(IEditorSite site, IEditorInput input)
            throws PartInitException {
        setSite(site);
        setInput(input);
        
        // The input must be a LanguageDefinitionEditorInput; any other input fails this cast.
        fEditorInput = (LanguageDefinitionEditorInput) input;
        fTeamRepository = fEditorInput.getTeamRepository();
        fIsNewLanguageDefinition = fEditorInput.isNewLanguageDefinition();
        fLangDef = fEditorInput.getLangDef();
        // A new definition has no item yet, so an empty one is created and tied to the input's
        // project area.
        if (fIsNewLanguageDefinition) {
            fLangDef = (ILanguageDefinition) ILanguageDefinition.ITEM_TYPE.createItem();
            fLangDef.setProjectArea(fEditorInput.getProjectArea());
        }
    }
    
	@Override
    protected void createHeaderContents(IManagedForm headerForm) {
		// set the header's border style
		getToolkit().setBorderStyle(SWT.BORDER);
        // Runs after the border style change, so the header widgets get borders. The second row
        // built next uses the stored headerForm.
        super.createHeaderContents(headerForm);
        this.headerForm = headerForm;
        createHeaderSecondRow(headerForm);
    }

    private void createHeaderSecondRow(IManagedForm headerForm) {
        FormToolkit toolkit = getToolkit();
        // The second row is a two-column composite set as the form's head client, holding the ID
        // label and an ID text that fills the remaining width.
        Composite head = headerForm.getForm().getForm().getHead();
        Composite headClient = new Composite(head, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        headClient.setLayout(layout);
        GridData gridData = new GridData();
        headClient.setLayoutData(gridData);
        
        Label label = toolkit.createLabel(headClient, LanguageDefinitionEditorMessages.LanguageDefinitionEditor_ID_LABEL);
        label.setBackground(null);
        
        
        
        
        LanguageDefinitionEditorInput input = (LanguageDefinitionEditorInput) getEditorInput();
        // Starts with the input's name, which is empty for a new definition.
        fLanguageDefinitionIdText = toolkit.createText(headClient, input.getName());
        fLanguageDefinitionIdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Any edit of the ID marks the editor dirty; the text is read again at validation and
        // save.
        fLanguageDefinitionIdText.addModifyListener(fIdModifiedListener);
        
        setPartName();
        handleArchived();
        headerForm.getForm().setHeadClient(headClient);
    }

    private void handleArchived() {
    }

    @Override
    protected Image getHeaderTitleImage() {
        return LangDefUIPlugin.getImage("icons/obj16/langdef_obj.gif"); //$NON-NLS-1$
    }

    @Override
    protected String getHeaderTitleText() {
        return LanguageDefinitionEditorMessages.LanguageDefinitionEditor_LANGUAGE_DEFINITION_EDITOR_TITLE;
    }
    
    @Override
    protected String getHelpId() {
    	
    	int page = getCurrentPage();
    	// Page 1 gets the second help id. Every other index, including 0 and -1 when no page is
    	// active, gets the general one.
    	if (page == 1) {
    		return "com.ibm.team.build.ui.editor_languagedefinitiontranslators"; //$NON-NLS-1$
    	} else {
    		return "com.ibm.team.build.ui.editor_languagedefinitiongeneral"; //$NON-NLS-1$
    	}
    }

    private void setPartName() {
    	// Example: a new item, or a stored definition with an empty name, gets the placeholder
    	// label for a new definition.
    	String label = isNewItem() ? "" : fLangDef.getName(); //$NON-NLS-1$
        if (label.equals("")) { //$NON-NLS-1$
            label = LanguageDefinitionEditorMessages.LanguageDefinitionEditor_PART_NAME_NEW_DEFINITION;
        }

        setPartName(label);
    }

    private boolean shouldValidate() {
        // False only while a new definition has had no save attempt; after preSave, and for
        // existing definitions, it is true.
        if (fIsNewLanguageDefinition && !fSaveAttempted) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public ITeamRepository getTeamRepository() {
        return fTeamRepository;
    }
    
    @Override
    protected void handleRefreshComplete() {
        // Redisplays the refreshed definition together with the ID field, then retitles the tab
        // from its name.
        showDefinition(fLanguageDefinitionIdText);
        setPartName();
    }
    

    @Override
    protected boolean isNewItem() {
        return fIsNewLanguageDefinition;
    }

    @Override
    protected boolean preSave() {
        // Set before validating, so shouldValidate returns true from now on, even if this save
        // fails validation.
        fSaveAttempted = true;
        return validate();
    }

    @Override
    protected void postSave(boolean saveSucceeded) {
        // On failure nothing is reset, so the editor stays dirty.
        if (saveSucceeded) {
            // do things in the event save succeeded
            setPartName();
            setDirty(false);
            
            // Both pages reload their list viewers from the saved definition.
            scannerEd.refreshViewerInput();
            genEd.refreshViewerInput();
        }
    }

    @Override
    protected void performSave(IProgressMonitor monitor)
            throws TeamRepositoryException {
        saveDefinition(fLanguageDefinitionIdText, monitor);
        // Cleared only after the save call returns, so postSave's setPartName now uses the
        // definition's name. If saveDefinition throws, the definition stays new.
        fIsNewLanguageDefinition = false;
    }

    @Override
    protected void addPages() {
        try {         
        	// Pages are added in this order, giving general index 0 and scanners index 1, which
        	// pageChange and getHelpId rely on.
        	genEd = new GeneralLanguageDefinitionEditorPage("general", LanguageDefinitionEditorMessages.LanguageDefinitionEditor_GENERAL_TAB); //$NON-NLS-1$
        	genEd.initialize(this);
            addPage(genEd);

        	scannerEd = new ScannerLanguageDefinitionEditorPage("scanners", LanguageDefinitionEditorMessages.LanguageDefinitionEditor_SCANNERS_TAB); //$NON-NLS-1$
        	scannerEd.initialize(this);
            addPage(scannerEd);
            
        } catch (PartInitException exception) {
            // The failure is only logged, and any page after the failing one is not added.
            LangDefUIPlugin.log(exception);
        }
    }
    
    @Override
	protected void pageChange(int newPageIndex) {
    	
    	// the scanner page is refreshed every time it is shown
    	if (newPageIndex == 1) {
    		scannerEd.refreshOnPageChange();
    	}
    	super.pageChange(newPageIndex);
	}

	@Override
	void setDirty(boolean isDirty) {
        fDirty = isDirty;
        // PROP_DIRTY tells the workbench to query isDirty again and update the editor's save
        // state.
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    @Override
    public boolean isDirty() {
        return fDirty;
    }
    
    @Override
    public void setFocusInHeader() {
        if (fLanguageDefinitionIdText != null) {
            fLanguageDefinitionIdText.setFocus();
        }
    }
    
    @Override
    public void setFocus() {
        int pageIndex = getActivePage();
        // -1 means there is no active page, so the editor part itself takes the focus.
        if (pageIndex != -1) {
            IFormPage page = (IFormPage) pages.get(pageIndex);
            page.setFocus();
        } else {
            super.setFocus();
        }
    }
    
    protected boolean validate() {

    	boolean isValid =true;
    	// Trimming treats an ID made only of spaces as empty.
    	if (fLanguageDefinitionIdText.getText().trim().equals("")) { //$NON-NLS-1$
    		addErrorMessage(fLanguageDefinitionIdText, 
    				LanguageDefinitionEditorMessages.LanguageDefinitionEditor_ID_MUST_NOT_BE_EMPTY,
    				fLanguageDefinitionIdText);  
    		isValid = false;
    	} else {
    		removeErrorMessage(fLanguageDefinitionIdText, fLanguageDefinitionIdText);
    	}
    	
    	// Every page is validated even after a failure, so each page shows its own errors. Every
    	// entry in pages must be an AbstractLanguageDefinitionItemEditorPage, or this cast fails.
    	for (Object page : pages) {
    		AbstractLanguageDefinitionItemEditorPage editorPage = (AbstractLanguageDefinitionItemEditorPage)page;
    		if (!editorPage.validate()) {
    			isValid = false;
    		}
    	}
    	return isValid;
    }  


	@Override
    protected void disposeEditorSections() {
    }
	
    protected ModifyListener getNameModifiedListener() {
        return new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setDirty(true);
            }};
    }


	@Override
	public IItem getLanguageDefinitionItem() {
		
		return fLangDef;
	}

	@Override
	protected void refreshLanguageDefinitionItem(IProgressMonitor monitor)
			throws TeamRepositoryException {
		// Replaces the held item with the freshly fetched one, which getLanguageDefinitionItem
		// returns from then on.
		fLangDef = (ILanguageDefinition) fetchDefinition(monitor);
	}

}
