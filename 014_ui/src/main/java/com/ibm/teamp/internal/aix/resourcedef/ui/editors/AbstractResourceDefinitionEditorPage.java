/*
 * Base class for resource definition editor pages: it builds a scrolled form whose body holds one
 * content container that subclasses fill through createContent. It forwards dirty state, error
 * messages and tab images to the owning ResourceDefinitionEditor. initialize must run before any
 * method that reaches the editor, because that reference is set there. refresh rebuilds the
 * container from scratch and clears the dirty flag, so createContent has to be able to run more
 * than once. Protected helpers build label and text rows with GridData, which suits a parent using
 * GridLayout.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.ui.editor.TeamFormPage;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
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

public abstract class AbstractResourceDefinitionEditorPage extends TeamFormPage {
	private ITeamRepository fTeamRepository;
	/**
	 * Local copy of the dirty flag; setDirty also pushes it to the editor, so the two stay equal
	 * only while changes go through setDirty.
	 */
	private boolean fDirty;

	private ResourceDefinitionEditor fResourceDefinitionEditor;

	private IManagedForm fManagedForm;

	/**
	 * Single child of the form body that holds all page widgets; refresh replaces it.
	 */
	private Composite fContentContainer;
	
	public AbstractResourceDefinitionEditorPage(String id, String title) {
		super(id, title);
	}

	public abstract void setWorkingCopy();
	public abstract void createContent(Composite section,FormToolkit toolkit);
	public abstract boolean validate();

	public Control getFocusControl() {
		// By default set the focus to the header.
		return null;
	}

	/**
	 * Stores the editor and its repository; setDirty, the error message methods and
	 * setPageErrorIndicator dereference the editor, so they fail with a NullPointerException
	 * before this call.
	 */
	public void initialize(ResourceDefinitionEditor formEditor) {
		super.initialize(formEditor);
		this.fResourceDefinitionEditor = formEditor;
		fTeamRepository = formEditor.getTeamRepository();
	}
	
	protected void createFormContent(final IManagedForm managedForm) {
		this.fManagedForm = managedForm;
        
		// Set before any content is created so that text fields from the toolkit get a border.
		managedForm.getToolkit().setBorderStyle(SWT.BORDER);

		ScrolledForm form = managedForm.getForm();
		Composite body = form.getBody();

		TableWrapLayout layout = new TableWrapLayout();

		body.setLayout(layout);

		// The container uses FILL_GRAB in both directions, so it takes all the space of the
		// TableWrapLayout body.
		fContentContainer = createContentContainer(fManagedForm);

		createContent(fContentContainer, fManagedForm.getToolkit());
	}
	protected ITeamRepository getTeamRepository() {
		return fTeamRepository;
	}
	

	public void setDirty(boolean isDirty) {
		fDirty = isDirty;
		// Besides the page flag, the editor's own state is set and its dirty property event is
		// fired, so every call notifies listeners even when the value is unchanged.
		fResourceDefinitionEditor.setDirty(isDirty);
		fResourceDefinitionEditor.fireDirtyPropertyChangeEvent();
	}

	/**
	 * Method for reverting changes in a form page.
	 * 
	 */
	public void refresh() {
		// Revert any changes made in this page to the sections
		if (fContentContainer != null && !fContentContainer.isDisposed()) {
			// Disposing the container disposes every widget in it, and createContent then rebuilds
			// the widgets; if the container was never built or is already disposed, only the dirty
			// flag is cleared.
			fContentContainer.dispose();
			fContentContainer = createContentContainer(fManagedForm);
			createContent(fContentContainer, fManagedForm.getToolkit());
		}
		setDirty(false);
	}

	public boolean isDirty() {
		return fDirty;
	}

	private Composite createContentContainer(final IManagedForm managedForm) {
		Composite contentContainer = managedForm.getToolkit()
				.createComposite(managedForm.getForm().getBody());

		TableWrapData tableWrapData = new TableWrapData(TableWrapData.FILL_GRAB,
				TableWrapData.FILL_GRAB);

		contentContainer.setLayoutData(tableWrapData);

		return contentContainer;
	}

	protected void setPageErrorIndicator(boolean isError) {
		Image image = null;

		// The failed overlay appears only for an error after a save was attempted; in any other
		// case null is passed, which clears the tab image.
		if (isError && this.fResourceDefinitionEditor.isSaveAttempted()) {
			image = ResourceDefUIPlugin.getImage("icons/ovr16/failed_ovr.gif");
		}

		this.fResourceDefinitionEditor.setPageImage(getIndex(), image);
	}
	
	
	 /**
     * Add an error message that is associated with this form's part.
     * 
     * @param key The unique key of the message to differentiate messages added from different controls.
     * @param control The control associated with the error message.
     */
    public void addErrorMessage(Object key, String message, Control control) {
        this.fResourceDefinitionEditor.addErrorMessage(key, message, control,this.getIndex());
    }
    /**
     * Messages for empty required fields are dropped until a save has been attempted, so a fresh
     * form shows no such errors.
     */
    public void addErrorMessageForRequiredField(Object key, String message, Control control) {
        if (fResourceDefinitionEditor.isSaveAttempted()) {
            fResourceDefinitionEditor.addErrorMessage(key, message, control,this.getIndex());
        }
    }

    public void addErrorMessage(Object key, String message, IStatus status) {
        this.fResourceDefinitionEditor.addErrorMessage(key, message, status);
    }
    
    public void addLifecycleErrorMessage(Object key, String message, int type) {
        this.fResourceDefinitionEditor.addLifecycleErrorMessage(key, message, type);
    }
    /**
     * Remove an error message that is associated with this form's part.
     * 
     * @param key The unique key of the message to differentiate messages added from different controls.
     * @param control The control associated with the error message.
     */
    public void removeErrorMessage(Object key, Control control) {
        // Remove error indicator from page.
       this.fResourceDefinitionEditor.removeErrorMessage(key, control);
    }

    /**
     * Remove an error message that is associated with this form's part.
     * 
     * @param key The unique key of the message to differentiate messages added from different controls.
     */
    public void removeErrorMessage(Object key) {
        this.fResourceDefinitionEditor.removeErrorMessage(key);
    }
    @Override
    public void setFocus() {
        // getFocusControl returns null unless overridden, so by default focus goes to the editor
        // header.
        if (getFocusControl() != null) {
                getFocusControl().setFocus();
        } else {
            ((ResourceDefinitionEditor)getEditor()).setFocusInHeader();
        }
    }

    
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        String helpId = null;
        if (active) {
           
            // A help context is attached only on activation, using the ID a subclass supplies
            // through getContextHelpId.
            helpId = getContextHelpId();
            PlatformUI.getWorkbench().getHelpSystem().setHelp(fManagedForm.getForm(), helpId);
        }
    }
    protected String getContextHelpId() {
        return null;
    }

    protected void createSpacer(FormToolkit ft, Composite parent, int height, int span) {
		// An empty label serves as a vertical gap that spans span columns and is height pixels
		// tall; for example (10, 2) gives a 10-pixel gap across two columns.
		Label spacer = ft.createLabel(parent, ""); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = span;
		gd.heightHint = height;
		spacer.setLayoutData(gd);
	}
	protected Text createLabeledText(FormToolkit ft, Composite parent, String label, String tooltip, String value) {
		return createLabeledText(ft, parent, label, tooltip, value, 1);
	}
	protected Text createLabeledText(FormToolkit ft, Composite parent, String label, String tooltip, String value, int span) {
		// The label is top-aligned and carries the tooltip, and the text field fills horizontally
		// over span columns, so with span 3 the row takes four grid columns.
		Label l = ft.createLabel(parent, label);
		GridData ld = new GridData();
		ld.verticalAlignment = SWT.TOP;
		l.setLayoutData(ld);
		l.setToolTipText(tooltip);
		Text t = ft.createText(parent, value);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = span;
		t.setLayoutData(gd);
		return t;
	}
	
	protected Label createLabel(FormToolkit ft, Composite parent, String label, String tooltip) {
		Label l = ft.createLabel(parent, label);
		GridData ld = new GridData();
		ld.verticalAlignment = SWT.TOP;
		l.setLayoutData(ld);
		l.setToolTipText(tooltip);
		return l;
	}
	protected Text createText(FormToolkit ft, Composite parent, String value, int span) {
		Text t = ft.createText(parent, value);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = span;
		t.setLayoutData(gd);
		return t;
	}
}
