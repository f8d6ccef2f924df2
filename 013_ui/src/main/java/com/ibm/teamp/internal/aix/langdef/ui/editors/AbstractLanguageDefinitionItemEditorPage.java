package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.ui.editor.TeamFormPage;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * This is the abstract superclass for all of the LanguageDefinitionItemEditor pages.
 * Subclasses implement {@link #createContent(Composite, FormToolkit)} to create
 * the actual content of the view.
 */
public abstract class AbstractLanguageDefinitionItemEditorPage extends TeamFormPage {

    /**
     * Holds all page content, so refresh can dispose and rebuild it without touching the form body
     * or its layout.
     */
    private Composite fContentContainer;
    private IManagedForm fManagedForm;
    private ITeamRepository fTeamRepository;
    /**
     * Page-local copy of the dirty state. setDirty also pushes it to the editor, which keeps its
     * own flag.
     */
    private boolean fDirty;
    private LanguageDefinitionItemEditor fEditor;

    public AbstractLanguageDefinitionItemEditorPage(String id, String title) {
        super(id, title);
    }

    /**
     * Method implemented by subclasses to create the content of this view
     * 
     * @param parent
     *            the container for the content.
     * @param toolkit
     *            used to create controls.
     */
    public abstract void createContent(Composite parent, FormToolkit toolkit);
    
    /**
     * Method implemented by subclasses to perform validation before a save is performed.
     */
    public abstract boolean validate();
    
    /**
     * Null makes setFocus fall back to the editor header. Subclasses return a control to take
     * focus instead.
     */
    public Control getFocusControl() {
        return null;
    }

    /**
     * Initialize the page.
     */
    public void initialize(LanguageDefinitionItemEditor editor) {
        // Must run before the page is used: setDirty, getDefinition and the error-message methods
        // all dereference fEditor.
        super.initialize(editor);
        fEditor = editor;
        fTeamRepository = editor.getTeamRepository();
    }
    

    @Override
    protected void createFormContent(IManagedForm managedForm) {
        // Kept so refresh and setActive can reach the form later. The body needs its
        // TableWrapLayout before the container is added, or the container's TableWrapData has no
        // effect.
        fManagedForm = managedForm;
        managedForm.getToolkit().setBorderStyle(SWT.BORDER);

        final ScrolledForm form = managedForm.getForm();
        Composite body = form.getBody();

        TableWrapLayout layout = new TableWrapLayout();
        body.setLayout(layout);

        fContentContainer = createContentContainer(fManagedForm);

        createContent(fContentContainer, managedForm.getToolkit());
    }

    

    protected ITeamRepository getTeamRepository() {
        return fTeamRepository;
    }

    /**
     * @return the definition the editor works on
     */
    protected ISystemDefinition getDefinition() {
        // The cast holds only when the editor's item is an ISystemDefinition. Any other item type
        // throws ClassCastException.
        return (ISystemDefinition) fEditor.getLanguageDefinitionItem();
    }

    /**
     * Copies the page's fields into the editor's definition before a save; pages with fields override it.
     */
    public void setWorkingCopy() {
    }

    /**
     * Calls {@link LanguageDefinitionItemEditor#setDirty(boolean)}.
     */
    public void setDirty(boolean isDirty) {
        // Records the state on the page and the editor, then fires the dirty event so listeners
        // see the new state.
        fDirty = isDirty;
        fEditor.setDirty(isDirty);
        fEditor.fireDirtyPropertyChangeEvent();
    }

    /**
     * Re-creates the content of this page
     */
    public void refresh() {
        // Does nothing before createFormContent has run or after disposal. Either way the page is
        // still marked clean below.
        if (fContentContainer != null && !fContentContainer.isDisposed()) {
            fContentContainer.dispose();
            // The new container is added to the form body after the old one is disposed, so it
            // takes the same place in the layout.
            fContentContainer = createContentContainer(fManagedForm);
            createContent(fContentContainer, fManagedForm.getToolkit());
        }
        setDirty(false);
    }

    /**
     * Returns the dirty state of this page.
     */
    public boolean isDirty() {
        return fDirty;
    }

    /**
     * Creates a container to hold all of the page's content.
     * 
     * @param managedForm
     *            The managed form that contains this page.
     * @return A container to hold the page's content.
     */
    private Composite createContentContainer(IManagedForm managedForm) {
        Composite container = managedForm.getToolkit().createComposite(managedForm.getForm().getBody());
        // FILL_GRAB in both directions makes the container take all the spare space in the body.
        TableWrapData layoutData = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB);
        container.setLayoutData(layoutData);
        return container;
    }
    
    /**
     * Sets the page's error indicator in the tab.
     * 
     * @param newError
     *            If true, an error indicator will be shown.
     */
    protected void setPageErrorIndicator(boolean newError) 
    {
        Image newImage = null;
        // The error icon appears only after a save has been attempted, so a freshly opened page
        // does not start out marked failed. Null clears the image.
        if (newError && fEditor.isSaveAttempted()) {

            newImage = LangDefUIPlugin.getImage("icons/ovr16/failed_ovr.gif"); //$NON-NLS-1$
        }
        fEditor.setPageImage(getIndex(), newImage);
    }
    
    /**
     * Add an error message.
     * @param id The id for this message
     * @param text The text of the message
     * @param targetControl The control for which this message is being set
     */
    public void addErrorMessage(Object id, String text, Control targetControl)
    {
        // Passes this page's index along with the control, unlike the IStatus overload.
        fEditor.addErrorMessage(id, text, targetControl, getIndex());
    }
    
    /**
     * Add an error message if the user has attempted a save.
     * @param id The id for this message
     * @param text The text of the message
     * @param targetControl The control for which this message is being set
     */
    public void addErrorMessageForRequiredField(Object id, String text, Control targetControl)
    {
        // Required-field errors stay hidden until the first save attempt, so a new, empty item is
        // not shown as failing while the user types.
        if (fEditor.isSaveAttempted()) {        
            fEditor.addErrorMessage(id, text, targetControl, getIndex());
        }       
    }
    
    /**
     * Add an error message from an IStatus object.
     * @param id The id for this message
     * @param text The display text of the message 
     * @param status The status to extract the message
     */
    public void addErrorMessage(Object id, String text, IStatus status)
    {        
        fEditor.addErrorMessage(id, text, status);
    }
    
    /**
     * @param id The id of the message to be removed
     * @param targetControl The control for which this message was set
     */
    public void removeErrorMessage(Object id, Control targetControl)
    {
        fEditor.removeErrorMessage(id, targetControl);
    }
    
    /**
     * @param id The id of the message to be removed
     */
    public void removeErrorMessage(Object id) 
    {
        fEditor.removeErrorMessage(id);
    }
    
    public void setFocus()
    {
        // The cast in the fallback assumes the owning editor is a LanguageDefinitionItemEditor.
        if (getFocusControl() != null) {
            getFocusControl().setFocus();
        }
        else {
            ((LanguageDefinitionItemEditor)getEditor()).setFocusInHeader();
        }
    }
    
    
    @Override
    public void setActive(boolean activate) {
        super.setActive(activate);
        if (activate) {        
            // The help context is set again each time the page becomes active, so the active
            // page's id applies. Needs fManagedForm from createFormContent.
            PlatformUI.getWorkbench().getHelpSystem().setHelp(fManagedForm.getForm(),getContextHelpId());
        }
    }
    
    /**
     * Default help id for every page; override it for page-specific help.
     */
    protected String getContextHelpId() {
        return "com.ibm.team.build.ui.editor_languagedefinitiongeneral"; //$NON-NLS-1$
    }
    

    /**
     * Creates a spacer with the given height and layout (column) span.
     * 
     * @param toolkit
     *            The forms toolkit.
     * @param parent
     *            The parent widget.
     * @param height
     *            The height of the spacer.
     * @param layoutSpan
     *            The horizontal span before the widget in the next split is
     *            started.
     */
    protected void createSpacer(FormToolkit toolkit, Composite parent, int height,
            int layoutSpan) {
        
        // An empty label that only takes up space. heightHint sets the size of the gap.
        Label label = toolkit.createLabel(parent, ""); //$NON-NLS-1$
        // Spans one row and layoutSpan columns. For example, layoutSpan 2 in a two-column layout
        // fills a whole row.
        TableWrapData tableWrapData = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE, 1,
        layoutSpan);
        tableWrapData.heightHint = height;
        label.setLayoutData(tableWrapData);

    }

    /**
     * Convenience method to create a label/text pair that fit into the page's layout.
     * Label and text each occupy a single layout/table cell (column).
     * 
     * @param toolkit
     *            The forms toolkit.
     * @param parent
     *            The parent widget.
     * @param labelStr
     *            The string to show as the label.
     * @param tooltip
     *            The tooltip for the field.
     * @param string
     *            The initial value of the text field.
     * @return The text widget.
     */
    protected Text createLabeledText(FormToolkit toolkit, Composite parent, String labelStr, String tooltip,
            String string) {
        // The text spans one cell, so the label and text together take two columns.
        return createLabeledText(toolkit, parent, labelStr, tooltip, string, 1);
    }

    /**
     * Convenience method to create a label/text pair that fit into the page's layout.
     * Label and text each occupy a single layout/table cell (column).
     * 
     * @param toolkit
     *            The forms toolkit.
     * @param parent
     *            The parent widget.
     * @param labelStr
     *            The string to show as the label.
     * @param tooltip
     *            The tooltip for the field.
     * @param string
     *            The initial value of the text field.
     * @param horizontalSpan
     *            The number of layout/table cells the text widget will occupy.
     *            The label occupies a single cell.
     * @return The text widget.
     */
    protected Text createLabeledText(FormToolkit toolkit, Composite parent, String labelStr, String tooltip,
            String string, int horizontalSpan) {
        Label label = toolkit.createLabel(parent, labelStr);
        // The tooltip goes on the label only.
        label.setToolTipText(tooltip);
        Text text = toolkit.createText(parent, string);
        // The text grabs extra width. Label and text use 1 + horizontalSpan columns, e.g. 3 when
        // horizontalSpan is 2.
        text.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL, 1, horizontalSpan));

        return text;
    }
    
}
