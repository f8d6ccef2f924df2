/*
 * Base for form editors of resource definitions: it builds the header with refresh and save
 * actions, routes error and warning messages to the header's message manager, and runs refresh and
 * save as background jobs. A busy counter keeps the header busy indicator on while setBusy(true)
 * calls outnumber setBusy(false) calls. Save follows a fixed sequence: clear lifecycle messages,
 * call preSave, run performSave inside the workbench window's progress context, then call
 * postSave, all driven from a job that doSave waits for. Subclasses supply the item, the header
 * title, the pages, and the refresh and save logic.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.StaleDataException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.ui.editor.TeamFormEditor;
import com.ibm.teamp.internal.aix.resourcedef.ui.jobs.ResourceDefJobContext;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.Form;

@SuppressWarnings("common-java:DuplicatedBlocks")
public abstract class BaseEditor extends TeamFormEditor {
    private SaveEditorAction          fSaveAction;
    protected RefreshEditorAction fRefreshAction;
    /**
     * Kept so that dispose can cancel the most recently scheduled refresh job.
     */
    private RefreshResourceDefinitionJob fRefreshResourceDefinitionJob;
    /**
     * Count of outstanding setBusy(true) calls; the header shows busy while it is above zero.
     */
    protected int                      fBusyCount;
    private boolean                    fIsDisposed        = false;
    protected IMessageManager fMessageManager;
    /**
     * Keys of messages added through addLifecycleErrorMessage, so they can be removed together
     * before a refresh or save without touching control-bound messages.
     */
    protected List<Object> fLifecycleErrorMessages = new LinkedList<Object>();

	abstract protected boolean isNewItem();

	abstract public ITeamRepository getTeamRepository();
	protected String getResourceDefinitionTypeName() {
        return Messages.BaseEditor_ITEM_NAME;
	}

	protected void createHeaderContents(IManagedForm headerForm) {
        Form form = headerForm.getForm().getForm();
        form.setText(getHeaderTitleText());
        form.setImage(getHeaderTitleImage());

        IToolBarManager toolBarManager = form.getToolBarManager();
        
        fRefreshAction = new RefreshEditorAction(this, form.getShell());
        // A new item starts with refresh disabled.
        if(isNewItem())
        	fRefreshAction.setEnabled(false);
        toolBarManager.add(fRefreshAction);

        fSaveAction = new SaveEditorAction(this);
        toolBarManager.add(fSaveAction);

        // Called after both actions are added so that they show in the header toolbar.
        updateToolBar(form);

        // Keeps the save action's enabled state in step with PROP_DIRTY changes.
        addPropertyListener(new DirtyPropertyListener());

        // Must be assigned before any add or remove message call, because each of those
        // dereferences it.
        fMessageManager = headerForm.getMessageManager();
        fMessageManager.setDecorationPosition(SWT.TOP | SWT.LEFT);

        form.addMessageHyperlinkListener(new ErrorMessageHyperlinkListener(this));
    }

    protected RefreshEditorAction getRefreshEditorAction() {
        return fRefreshAction;
    }

    protected SaveEditorAction getSaveEditorAction() {
        return fSaveAction;
    }

    protected void updateToolBar(Form form) {
        form.updateToolBar();
    }

    protected class DirtyPropertyListener implements IPropertyListener {
        public void propertyChanged(Object source, int propId) {
            if (source instanceof IEditorPart) {
                // Only dirty-state changes from an editor part refresh the save action; other
                // properties are ignored.
                if (propId == IEditorPart.PROP_DIRTY) {
                    getSaveEditorAction().updateEnabledState();
                }
            }
        }
    }

    public void addErrorMessage(Object key, String message, Control control, int pageIndex) {
        // The page index is passed as the message data so that it can be read back from the
        // message.
        fMessageManager.addMessage(key, message, Integer.valueOf(pageIndex), IMessageProvider.ERROR, control);
    }

    public void addErrorMessage(Object key, String message, Control control) {
        fMessageManager.addMessage(key, message, null, IMessageProvider.ERROR, control);
    }

    public void addErrorMessage(Object key, String message, IStatus status) {
        // Only WARNING maps to a warning; every other severity, including INFO and CANCEL, is
        // shown as an error.
        int messageType = status.getSeverity() == IStatus.WARNING ? IMessageProvider.WARNING : IMessageProvider.ERROR;
        fMessageManager.addMessage(key, message, status, messageType);
    }

    protected void addLifecycleErrorMessage(Object key, String message, IStatus status) {
        int messageType = status.getSeverity() == IStatus.WARNING ? IMessageProvider.WARNING : IMessageProvider.ERROR;
        fMessageManager.addMessage(key, message, status, messageType);
        // Recording the key lets removeLifecycleErrorMessages clear it; adding the same key twice
        // leaves two entries in the list.
        fLifecycleErrorMessages.add(key);
    }

    protected void addLifecycleErrorMessage(Object key, String message, int messageType) {
        fMessageManager.addMessage(key, message, null, messageType);
        fLifecycleErrorMessages.add(key);
    }

    public void removeErrorMessage(Object key) {
        fMessageManager.removeMessage(key);
    }
	public void removeErrorMessage(Object key, Control control) {
        fMessageManager.removeMessage(key, control);
    }

    abstract protected String getHeaderTitleText();

	abstract protected Image getHeaderTitleImage();

	protected void refreshResourceDefinition() {
        // Lifecycle messages from earlier jobs are cleared first, and a new refresh job is then
        // created each time rather than reused.
        removeLifecycleErrorMessages();

        fRefreshResourceDefinitionJob = new RefreshResourceDefinitionJob(this);
        fRefreshResourceDefinitionJob.schedule();
    }

    private void removeLifecycleErrorMessages() {
        for (Object key : fLifecycleErrorMessages) {
            fMessageManager.removeMessage(key);
        }
        // The list is emptied after removal so that the same keys are not removed again on the
        // next refresh or save.
        fLifecycleErrorMessages.clear();
    }

    abstract protected void disposeEditorSections();

	abstract protected void refreshResourceDefinition(IProgressMonitor monitor)
			throws TeamRepositoryException;

	protected void internalHandleRefreshComplete(IStatus refreshStatus) {
        // Only a successful refresh disposes the current sections and lets the subclass rebuild
        // them; on failure the existing sections stay as they were.
        if (refreshStatus.isOK()) {
            disposeEditorSections();
            handleRefreshComplete();
        }

    }

    abstract protected void handleRefreshComplete();

    protected void setBusy(boolean isBusy) {
        if (!isDisposed()) {
            // The header busy state changes only on the 0→1 and 1→0 transitions: two jobs take the
            // count 0→1 (busy on) and then 1→2, and their ends take it 2→1 (still busy) and then
            // 1→0 (busy off). An extra false at 0 leaves the count at 0. After disposal the count
            // is frozen, but both actions still update.
            if (fBusyCount == 0 && isBusy) {
                getHeaderForm().getForm().setBusy(true);
            } else if (fBusyCount == 1 && !isBusy) {
                getHeaderForm().getForm().setBusy(false);
            }
            if (isBusy) {
                ++fBusyCount;
            } else if (fBusyCount > 0) {
                --fBusyCount;
            }
        }
        getSaveEditorAction().updateEnabledState();
        getRefreshEditorAction().updateEnabledState();
    }

    protected boolean isBusy() {
        if (fBusyCount > 0) {
            return true;
        }
        return false;
    }

	abstract protected void performSave(IProgressMonitor monitor)
			throws TeamRepositoryException, OperationCanceledException;

	/**
     * Save the current changes in the editor. Called when user selects the save command.
     * 
     * @param monitor
     */
    public void doSave(IProgressMonitor monitor) {
        // A stale-data failure is reported with a save-conflict message naming the item type;
        // other causes use the base context's message.
        ResourceDefJobContext saveContext = new ResourceDefJobContext() {
            protected String getStatusMessage(Throwable cause) {
                if (cause instanceof StaleDataException) {
                    return NLS.bind(Messages.BaseEditor_ERROR_MESSAGE_SAVE_CONFLICT, getResourceDefinitionTypeName());
                }
                return super.getStatusMessage(cause);
            }
        };

        String SAVE_JOB_NAME = NLS.bind(Messages.BaseEditor_SAVE_JOB_NAME, getResourceDefinitionTypeName());
        BaseEditorJob job = new BaseEditorJob(SAVE_JOB_NAME, true, this, saveContext) {
            protected String getShortName() {
                return Messages.BaseEditor_SAVE_JOB_SHORT_NAME;
            }

            protected String getHeaderMessageTitle(IStatus status) {
                if (status.getException() instanceof StaleDataException) {
                    return Messages.BaseEditor_ERROR_TITLE_SAVE_CONFLICT;
                }
                return super.getHeaderMessageTitle(status);
            }

            protected void internalJobFinished(IStatus status) {
                super.internalJobFinished(status);
                handleSaveJobFinished(status);
            }

            protected void internalRunProtected(IProgressMonitor monitor) throws Exception {
                // A one-element array is used because the anonymous Runnable cannot assign a local
                // variable; it carries the failure from the UI thread back to the job thread,
                // where it is thrown.
                final Exception saveException[] = new Exception[1];
                // The whole save sequence runs synchronously on the UI thread while the job thread
                // waits.
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        removeLifecycleErrorMessages();
                        IRunnableWithProgress runnable = createSaveItemRunnable();
                        try {
                            if (preSave()) {
                                invokeSaveRunnable(runnable);
                                postSave(true);
                            } else {
                                // A false preSave is reported as cancellation, and postSave is not
                                // called.
                                saveException[0] = new OperationCanceledException();
                            }
                        } catch (InvocationTargetException e) {
                            // postSave(false) runs only for a failure inside the save runnable;
                            // the wrapped cause, such as the TeamRepositoryException from
                            // createSaveItemRunnable, becomes the job's failure.
                            postSave(false);
                            saveException[0] = (Exception) e.getCause();
                        } catch (InterruptedException e) {
                            // An interruption counts as cancellation and skips postSave.
                            saveException[0] = new OperationCanceledException();
                        }
                    }
                });
                if (saveException[0] != null) {
                    throw saveException[0];
                }
            }
        };
        job.schedule();

        // block until done so save action will busy the page
        try {
            // An interrupted wait is swallowed, and the status check below still runs.
            job.join();
        } catch (InterruptedException e) {
			/* ignore */
		}
        if (!job.getStatus().isOK()) {
            // A failed or cancelled save marks the caller's monitor as cancelled, which signals
            // that the save did not complete.
            monitor.setCanceled(true);
        }
    }

    protected void invokeSaveRunnable(IRunnableWithProgress runnable) throws InvocationTargetException,
            InterruptedException {
        // Forks the runnable off the UI thread with cancellation enabled while the window shows
        // progress.
        getSite().getWorkbenchWindow().run(true, true, runnable);
    }

    protected boolean preSave() {
        return true;
    }

    protected void postSave(boolean saveSucceeded) {
    }

    protected IRunnableWithProgress createSaveItemRunnable() {
        return new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    performSave(monitor);
                } catch (TeamRepositoryException te) {
                    // Wrapping lets the checked repository exception pass through
                    // IRunnableWithProgress; doSave unwraps it again.
                    throw new InvocationTargetException(te);
                }
            }
        };
    }

    protected void handleSaveJobFinished(IStatus status) {
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    public void doSaveAs() {
        // not used
    }

    protected void addPages() {
        // not used
    }

    protected boolean isDisposed() {
        return fIsDisposed;
	}

	public void dispose() {
		// Set before cancelling so that setBusy and the job callbacks that check isDisposed stop
		// touching the widgets.
		fIsDisposed = true;

		if (fRefreshResourceDefinitionJob != null) {
            fRefreshResourceDefinitionJob.cancel();
        }

        super.dispose();
    }

    public void setPageImage(int pageIndex, Image image) {
        // Made public so that subclasses can update the tab image
        super.setPageImage(pageIndex, image);
    }

    /**
     * Return the editor pages. Necessary so subclasses can access the pages array in the super class.
     * 
     * @return
     */
    protected IFormPage[] getPages() {
        // Copies the inherited pages list into a new array, so callers cannot change the list
        // through the result.
        return (IFormPage[]) pages.toArray(new IFormPage[pages.size()]);
    }

    protected void setActivePage(int pageIndex) {
        super.setActivePage(pageIndex);
    }

    protected Composite createPageContainer(Composite parent) {
        // Attaches the editor's help context to the parent before the base class builds the page
        // container in it.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, getHelpId());
        return super.createPageContainer(parent);
    }
	
	protected abstract String getHelpId(); 
}
