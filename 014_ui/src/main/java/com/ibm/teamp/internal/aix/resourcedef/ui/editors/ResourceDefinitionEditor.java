/*
 * Edits a single data set definition item in a form editor whose header carries an extra ID field
 * and whose General page holds the rest. init takes the repository and definition from the editor
 * input, or creates a fresh item when the input marks the definition as new. Saving runs preSave
 * (validate the ID and every page), then performSave (copy widget values into the item on the UI
 * thread and store it through the system definition client), then postSave (clear dirty and rename
 * the tab). Refreshing refetches the item, and handleRefreshComplete pushes it back into the
 * widgets. fResourceDefinition, fIsNewResourceDefinition and fSaveAttempted are shared across
 * these steps.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import java.util.Iterator;

import com.ibm.team.enterprise.systemdefinition.client.ISystemDefinitionClient;
import com.ibm.team.enterprise.systemdefinition.common.model.IDataSetDefinition;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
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

public class ResourceDefinitionEditor extends BaseEditor {
    
    private ScrolledForm fForm;
    /**
     * Backs isDirty; setDirty changes it and fires the dirty property event.
     */
    private boolean fDirty;
    
    /**
     * Taken from the editor input; used both to fetch the item on refresh and to get the client
     * library that saves it.
     */
    protected ITeamRepository fTeamRepository;
    protected ITeamArea fTeamArea;
    private IManagedForm headerForm;
    protected Text fResourceDefinitionIdText;
    /**
     * Set by preSave and never cleared, so after the first save attempt shouldValidate returns
     * true even if the save failed.
     */
    protected boolean fSaveAttempted;
    /**
     * True for a definition that is not yet in the repository; cleared only after the client save
     * in performSave returns without throwing.
     */
    private boolean fIsNewResourceDefinition;
    private IDataSetDefinition fResourceDefinition;
    
    /**
     * A single listener instance that marks the editor dirty on any change to the ID text.
     */
    private ModifyListener fIdModifiedListener = getNameModifiedListener();
    
    /**
     * Site and input are set before anything else; the input must be a
     * ResourceDefinitionEditorInput, otherwise the cast fails.
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setSite(site);
        setInput(input);
        ResourceDefinitionEditorInput editorInput = (ResourceDefinitionEditorInput) input;
        fTeamRepository = editorInput.getTeamRepository();
        fIsNewResourceDefinition = editorInput.isNewResourceDefinition();
        fResourceDefinition = editorInput.getResourceDefinition();
        if (fIsNewResourceDefinition) {
            // For a new definition, the input's definition is replaced by a newly created item
            // placed in the input's project area.
            fResourceDefinition = (IDataSetDefinition) IDataSetDefinition.ITEM_TYPE.createItem();
            fResourceDefinition.setProjectArea(editorInput.getProjectArea());
        }
    }

    /**
     * @return the definition the editor works on (saved by Save, read again by Refresh)
     */
    public IDataSetDefinition getResourceDefinition() {
        return fResourceDefinition;
    }
  
    protected void createHeaderContents(IManagedForm headerForm) {
        // Set before the header is built so that controls the toolkit creates from here on use the
        // border style.
        getToolkit().setBorderStyle(SWT.BORDER);
        super.createHeaderContents(headerForm);
        this.headerForm = headerForm;
        
        /*
         * Add an extra row to the header for our resource definition common fields.
         */
        createHeaderSecondRow(headerForm);
    }
    
    /**
     * Add a second row to the header to hold this resource definition type's common fields.
     * 
     * @param headerForm - The header of the resource definition editor.
     */
    private void createHeaderSecondRow(IManagedForm headerForm) {
        
        FormToolkit toolkit = getToolkit();
        // The head area of the Form that sits inside the ScrolledForm, where the extra row is
        // placed.
        Composite head = headerForm.getForm().getForm().getHead();
        Composite headClient = new Composite(head, SWT.NONE);
        
        // Two unequal columns: the ID label, then the text, which stretches horizontally.
        GridLayout layout = new GridLayout(2, false);
        headClient.setLayout(layout);
        
        GridData gridData = new GridData();
        headClient.setLayoutData(gridData);
                
        Label label = toolkit.createLabel(headClient, ResourceDefinitionEditorMessages.ResourceDefinitionEditor_ID_LABEL);
        // A null background resets the label to the default colour, replacing the one the toolkit
        // assigned.
        label.setBackground(null);
        label.setToolTipText(ResourceDefinitionEditorMessages.ResourceDefinitionEditor_ID_TOOLTIP);        

        // Starts out with the editor input's name.
        fResourceDefinitionIdText = toolkit.createText(headClient, getEditorInput().getName());
        fResourceDefinitionIdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The listener is attached after the text is created with its initial value, so filling
        // the field does not mark the editor dirty.
        fResourceDefinitionIdText.addModifyListener(fIdModifiedListener);
        setPartName();
        headerForm.getForm().setHeadClient(headClient);
    }
    
    protected Image getHeaderTitleImage() {
        return ResourceDefUIPlugin.getImage("icons/obj16/dsdef_obj.gif");
    }

    protected String getHeaderTitleText() {
        return ResourceDefinitionEditorMessages.ResourceDefinitionEditor_DATA_SET_DEFINITION_EDITOR_TITLE;
    }

    /**
     * Get the help context id for this editor.
     * 
     * @return String - The help context id for this editor, or null if none.
     */
    protected String getHelpId() {
        return "com.ibm.teamp.def.ui.editor_resourcedefinition"; //$NON-NLS-1$
    }
    
    /**
     * Set the editor's part name, falling back to the new definition label.
     */
    private void setPartName() {
        
        // A new item always gets the fallback label. An existing item named "X" shows "X", and one
        // with an empty name also gets the fallback.
        String label = isNewItem() ? "" : fResourceDefinition.getName(); //$NON-NLS-1$
        if (label.equals("")) { //$NON-NLS-1$
            label = ResourceDefinitionEditorMessages.ResourceDefinitionEditor_PART_NAME_NEW_DEFINITION;
        } 
     
        setPartName(label);        
    }
    
    /**
     * Should validation occur?
     */
    private boolean shouldValidate() {
        
        // Validation is held back only for a new definition that has not yet been through preSave,
        // so a blank new editor shows no errors.
        if (fIsNewResourceDefinition && !fSaveAttempted) {
            return false;
        }
        return true;   
    }
    
    public ITeamRepository getTeamRepository() {
        return fTeamRepository;
    }
    
    /**
     * Runs after a refresh and copies the refetched definition into the widgets. Each page is cast
     * to AbstractResourceDefinitionEditorPage, refreshed and reflowed, so every page added must be
     * of that type.
     */
    @Override
    protected void handleRefreshComplete() {
        fResourceDefinitionIdText.setText(fResourceDefinition.getName());
        for (Object page : pages) {
            ((AbstractResourceDefinitionEditorPage) page).refresh();
            ((AbstractResourceDefinitionEditorPage) page).getManagedForm().reflow(true);
        }
        setPartName();
    }

    /**
     * @return a boolean that indicates whether this resourceDefinition exists in the repository.  A value of 
     * true means that the repository item does not yet exist.
     */
    protected boolean isNewItem() {
        return fIsNewResourceDefinition;
    }

    /**
     * The attempt is recorded before validating, so a rejected save still counts as attempted. Its
     * result decides whether saving goes on.
     */
    protected boolean preSave() {
        fSaveAttempted = true;
        return validate();
    }
    
    /**
     * Dirty is cleared and the tab renamed only on success; a failed save leaves the editor dirty.
     */
    protected void postSave(boolean saveSucceeded) {
        if (saveSucceeded) {
            setPartName();
            setDirty(false);
        }
    }
    
    protected void performSave(IProgressMonitor monitor) throws TeamRepositoryException {
        // SWT widgets can only be read on the UI thread, so syncExec blocks until the trimmed ID
        // and each page's working copy are written into the definition.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                fResourceDefinition.setName(fResourceDefinitionIdText.getText().trim());
                for (Object page : pages) {
                    ((AbstractResourceDefinitionEditorPage) page).setWorkingCopy();
                }
            }
        });
        ((ISystemDefinitionClient) fTeamRepository.getClientLibrary(ISystemDefinitionClient.class)).save(fResourceDefinition, monitor);
        // Reached only if save did not throw, so a failed save keeps the item marked new.
        fIsNewResourceDefinition = false;
    }
    
    protected void addPages() {
        try {   
            // Only one page is added here. If it fails to initialize, the exception is logged and
            // the editor opens without it.
            GeneralResourceDefinitionEditorPage genEd = new GeneralResourceDefinitionEditorPage("general", ResourceDefinitionEditorMessages.ResourceDefinitionEditor_GENERAL_TAB); //$NON-NLS-1$
            genEd.initialize(this);
            addPage(genEd);                   
        } 
        catch (PartInitException exception) {
            ResourceDefUIPlugin.log(exception);
        }
    }        
    
    protected void refreshResourceDefinition(final IProgressMonitor monitor) throws TeamRepositoryException {
        // Fetches the complete item with IItemManager.REFRESH and keeps a working copy of it.
        // Widgets keep their old values until handleRefreshComplete runs.
        fResourceDefinition = (IDataSetDefinition) fTeamRepository.itemManager().fetchCompleteItem(fResourceDefinition, IItemManager.REFRESH, monitor).getWorkingCopy();
    }

    void setDirty(boolean isDirty) {
        fDirty = isDirty;
        // Lets the workbench update the dirty marker and Save availability.
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    public boolean isDirty() {
        return fDirty;
    }
  
    public void setFocusInHeader() {
        // The text exists only after the header has been built.
        if (fResourceDefinitionIdText != null)
            fResourceDefinitionIdText.setFocus();
    }
  
    public void setFocus() {
        // Give focus to the active page, if there is one.
        int pageIndex = getActivePage();
        // getActivePage returns -1 when no page is active; the editor then gets focus itself.
        if (pageIndex != -1) {
            IFormPage page = (IFormPage) pages.get(pageIndex);
            page.setFocus();
        } 
        else {
            super.setFocus();
        }
    }
    
    public boolean isSaveAttempted() {
        return fSaveAttempted;
    }

    public void fireDirtyPropertyChangeEvent() {
        // Fires the event again without changing fDirty.
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    protected boolean validate() {
        boolean isValid = true;

        // The trimmed ID is checked, so an input such as "  " counts as empty and the error is
        // attached to the text field. A non-empty ID removes that error.
        if (fResourceDefinitionIdText.getText().trim().equals("")) { //$NON-NLS-1$
            addErrorMessage(
                fResourceDefinitionIdText, 
                ResourceDefinitionEditorMessages.ResourceDefinitionEditor_ID_MUST_NOT_BE_EMPTY, 
                fResourceDefinitionIdText);
            isValid = false;
        } 
        else {
            removeErrorMessage(fResourceDefinitionIdText, fResourceDefinitionIdText);  
        }

        // Validate activated Editor pages
        for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
            AbstractResourceDefinitionEditorPage editorPage = (AbstractResourceDefinitionEditorPage) iterator.next();
            if (!editorPage.validate()) {
                isValid = false;
            }
        }

        return isValid;
    }
    
    protected void disposeEditorSections() {
    }
    
    protected ModifyListener getNameModifiedListener() {
        return new ModifyListener() {
            public void modifyText(ModifyEvent e) {                         
                // Also fires when the ID text is changed from code, such as the setText in
                // handleRefreshComplete.
                setDirty(true);
            }
        };
    }
    
}
