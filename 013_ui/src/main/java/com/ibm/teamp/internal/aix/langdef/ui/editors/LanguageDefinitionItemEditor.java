package com.ibm.teamp.internal.aix.langdef.ui.editors;

import com.ibm.team.enterprise.systemdefinition.client.ISystemDefinitionClient;
import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.StaleDataException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.ui.editor.TeamFormEditor;
import com.ibm.teamp.internal.aix.langdef.ui.jobs.LangDefJobContext;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IMessage;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.Form;

/**
 * Base for form editors over one repository item. Save and refresh run as jobs, and a busy count
 * disables the toolbar actions while either is running.
 */
public abstract class LanguageDefinitionItemEditor extends TeamFormEditor
{
   //
   // Fields
   //
   private SaveEditorAction fSaveAction;
   protected RefreshEditorAction fRefreshAction;

   private RefreshLanguageDefinitionJob fRefreshLanguageDefinitionJob;

   /**
    * Number of setBusy(true) calls not yet matched by setBusy(false). It never drops below zero.
    */
   protected int fBusyCount;

   private boolean fIsDisposed = false;
   protected IMessageManager fMessageManager;
   /**
    * Keys of messages that are removed again on the next refresh or save.
    */
   protected List<Object> fLifecycleErrorMessages = new LinkedList<Object>();
   
   // indicates that the Save button has been pressed at least
   // once since the form was last refreshed/saved
   protected boolean fSaveAttempted;
   
   //
   // Methods
   //
   
   /**
    * Returns the language definition item currently being edited
    * 
    * @return IItem
    */
   public abstract IItem getLanguageDefinitionItem();
   
   /**
    * Returns the ITeamRepository pertaining to this editor
    * 
    * @return ITeamRepository
    */
   public abstract ITeamRepository getTeamRepository();

   /**
    * Returns true if this editor is editing a newly created item; returns
    * false otherwise
    */
   protected abstract boolean isNewItem();
   
   
   /**
    * @return the readable name of the type of item being edited, for labeling UI
    */
   protected String getLanguageDefinitionItemTypeName() {
      return Messages.BaseEditor_ITEM_NAME;
   }
   
   /**
    * fMessageManager is only set here. addErrorMessage, removeErrorMessage and the lifecycle
    * message methods must not be called before the header has been created.
    */
   protected void createHeaderContents(IManagedForm headerForm)
   {
      Form form = headerForm.getForm().getForm();
      form.setText(getHeaderTitleText());
      form.setImage(getHeaderTitleImage());
      
      IToolBarManager toolBarManager = form.getToolBarManager();
      
      fRefreshAction = new RefreshEditorAction(this, form.getShell());
      // A new item has nothing stored in the repository to reload from.
      if(isNewItem()) {
        fRefreshAction.setEnabled(false);
      }
      toolBarManager.add(fRefreshAction);
      
      fSaveAction = new SaveEditorAction(this);
      toolBarManager.add(fSaveAction);      
      updateToolBar(form);

      // Keeps the save action's enabled state in step with the editor's dirty state.
      addPropertyListener(new DirtyPropertyListener());

      fMessageManager = headerForm.getMessageManager();
      fMessageManager.setDecorationPosition(SWT.TOP|SWT.LEFT);
      form.addMessageHyperlinkListener(new ErrorMessageHyperlinkListener(this));
   }
   
   protected RefreshEditorAction getRefreshEditorAction() {
      return fRefreshAction;
   }
   
   protected SaveEditorAction getSaveEditorAction() {
      return fSaveAction;
   }
   /**
    * Give the editor a chance to update the toolbar because we added some toolbar items
    */
   protected void updateToolBar(Form form) {
     form.updateToolBar();   
   }

   protected class DirtyPropertyListener implements IPropertyListener {
      public void propertyChanged(Object source, int propId) {
         if(source instanceof IEditorPart) {
            if(propId == IEditorPart.PROP_DIRTY) {
               getSaveEditorAction().updateEnabledState();
            }    
         }
      }
   }
      
   public void addErrorMessage(Object key, String messageText, Control control, int pageIndex) 
   {
      fMessageManager.addMessage(key, messageText, pageIndex, IMessage.ERROR, control);
   }

   public void addErrorMessage(Object key, String messageText, Control control) {
      fMessageManager.addMessage(key, messageText, null, IMessage.ERROR, control);
   }
   
   public void addErrorMessage(Object key, String messageText, IStatus status) {
      // Only WARNING is shown as a warning. OK, INFO and CANCEL statuses are all shown as errors.
      int severity = status.getSeverity() == IStatus.WARNING ? IMessage.WARNING : IMessage.ERROR;
      fMessageManager.addMessage(key, messageText, status, severity);
   }
   
   /**
    * Like addErrorMessage, but the message will be added to a list which will be flushed
    * internally by the framework every time the editor is refreshed, saved, its input is
    * set, etc.
    * 
    * @param key
    * @param messageText
    * @param status
    */
   protected void addLifecycleErrorMessage(Object key, String messageText, IStatus status) {
      int severity = status.getSeverity() == IStatus.WARNING ? IMessage.WARNING : IMessage.ERROR;
      fMessageManager.addMessage(key, messageText, status, severity);
      fLifecycleErrorMessages.add(key);
   }
   protected void addLifecycleErrorMessage(Object key, String messageText, int severity) {
      fMessageManager.addMessage(key, messageText, null, severity);
      fLifecycleErrorMessages.add(key);
   }
   

   
   public void removeErrorMessage(Object key) {
      fMessageManager.removeMessage(key);
   }

   public void removeErrorMessage(Object key, Control control) {
      fMessageManager.removeMessage(key, control);
   }


   /**
    * @return the text for the header title; should be just the item
    * name (no other labels like 'Editing' or 'Refreshing')
    */
   protected abstract String getHeaderTitleText();
   
   /**
    * @return the image for the header title
    */
   protected abstract Image getHeaderTitleImage();

   
   /**
    * Should be called by a toolbar or menu action handler to refresh the ILanguageDefinition
    */
   protected void refreshLanguageDefinitionItem() {
     // Old lifecycle messages are cleared before the job starts, so they never outlive the state
     // they described.
     removeLifecycleErrorMessages();
     // Only the latest job is kept, so dispose can cancel it. An earlier job is replaced here, not
     // cancelled.
     fRefreshLanguageDefinitionJob = new RefreshLanguageDefinitionJob(this);
     fRefreshLanguageDefinitionJob.schedule();    
   }
   
   private void removeLifecycleErrorMessages() {
      for(Object key : fLifecycleErrorMessages) {
           fMessageManager.removeMessage(key);
      }
      fLifecycleErrorMessages.clear();
   }
   
   /**
    * Should be implemented to dispose of any extra sections of the editor
    */
   protected abstract void disposeEditorSections();

   /**
    * Called from within a job to refresh the item being edited
    * 
    * @param monitor
    * @throws TeamRepositoryException
    */
   protected abstract void refreshLanguageDefinitionItem(IProgressMonitor monitor) throws TeamRepositoryException;

   protected void internalHandleRefreshComplete(IStatus status) {
     // The sections are rebuilt only after a successful refresh. On failure the current UI stays
     // as it is.
     if(status.isOK()) {
       disposeEditorSections();
       handleRefreshComplete();
     }
   }
   
   protected abstract void handleRefreshComplete();

   /**
    * Subclasses should call setBusy(true) to inactivate
    * the editor UI while its items are being processed and setBusy(false) when they are
    * done processing.
    * 
    * @param isBusy
    */
   protected void setBusy(boolean isBusy) {
     // The form spinner turns on at 0 to 1 and off at 1 to 0. Nested calls only change the count.
     // For example, true, true, false leaves a count of 1, so the form is still busy. A false at
     // zero is ignored.
     if(!isDisposed()) {
       if(fBusyCount == 0 && isBusy) {
         getHeaderForm().getForm().setBusy(true);
       }
       else if(fBusyCount == 1 && !isBusy) {
         getHeaderForm().getForm().setBusy(false);
       }
       if(isBusy) {
         fBusyCount++;
       }
       else {
         if(fBusyCount > 0) {
           fBusyCount--;
         }
       }
     }

     // This runs even after dispose, so both actions must still exist.
     getSaveEditorAction().updateEnabledState();
     getRefreshEditorAction().updateEnabledState();
   }
      
   protected boolean isBusy() {
     if(fBusyCount > 0) {
       return true;
     }
     return false;
   }
   
   protected abstract void performSave(IProgressMonitor monitor) throws TeamRepositoryException,
         OperationCanceledException;

   /**
    * Do the save operation. 
    * 
    * @param monitor
    * @see IEditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
    */
   public void doSave(IProgressMonitor monitor) {
      // Turns a StaleDataException into a conflict message that names the item type.
      LangDefJobContext context = new LangDefJobContext(){
         
         protected String getStatusMessage(Throwable t){
            if (t instanceof StaleDataException) {
               return NLS.bind(Messages.BaseEditor_ERROR_MESSAGE_SAVE_CONFLICT, getLanguageDefinitionItemTypeName());
            } else {
               return super.getStatusMessage(t);
            }
         }
         
      };
      
      String jobName = NLS.bind(Messages.BaseEditor_SAVE_JOB_NAME, getLanguageDefinitionItemTypeName());    

      BaseEditorJob job = new BaseEditorJob(jobName, true, this, context) {
        
        protected String getShortName() {
          return Messages.BaseEditor_SAVE_JOB_SHORT_NAME;
        }

         protected String getHeaderMessageTitle(IStatus status) {
            if (status.getException() instanceof StaleDataException) {
               return Messages.BaseEditor_ERROR_TITLE_SAVE_CONFLICT;
            } else {
               return super.getHeaderMessageTitle(status);
            }
         }

        @Override
        protected void internalRunProtected(IProgressMonitor monitor) throws Exception {
          // A one-element array lets the UI-thread Runnable hand the failure back to the job
          // thread.
          final Exception[] saveException = new Exception[1];
          
          // preSave, message removal and the workbench window run all need the UI thread. The job
          // thread waits here until they finish.
          Display.getDefault().syncExec(new Runnable() {
            public void run() {
              removeLifecycleErrorMessages();
              
              IRunnableWithProgress runnable = createSaveItemRunnable();
              try {
                // A veto from preSave becomes a cancellation, so the job reports it as cancelled.
                if(!preSave()) {
                  saveException[0] = new OperationCanceledException();
                  return;
                }
                invokeSaveRunnable(runnable);
                postSave(true);
              }
              catch (InvocationTargetException e) {
                // postSave(false) runs only for a failed save. It is not called when preSave
                // vetoes or the run is interrupted.
                postSave(false);
                // Unwrapping the cause lets the context and the header title detect
                // StaleDataException. The cast assumes the cause is an Exception; the default
                // runnable only wraps TeamRepositoryException.
                saveException[0] = (Exception) e.getCause();
              }
              catch (InterruptedException e) {
                saveException[0] = new OperationCanceledException();
              }
            }
          });
         
          if(saveException[0] != null) {
            throw saveException[0];
          }
        }

        @Override
        protected void internalJobFinished(IStatus status) {
          super.internalJobFinished(status);
          handleSaveJobFinished(status);
        }
      };
      job.schedule();
      try {
        // doSave blocks until the job ends, so the caller sees the outcome.
        job.join();
      }
      catch (InterruptedException e) {
        // ignore
      }
      
      // if the job was canceled, make sure the progress monitor is indicated canceled
      // too
      if(!job.getStatus().isOK()) {
        // Any non-OK status, failure as well as cancel, is reported to the caller as a cancelled
        // monitor.
        monitor.setCanceled(true);
      }
   }
   
   protected void invokeSaveRunnable(IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
     // fork=true runs performSave off the UI thread; cancelable=true lets the user cancel it from
     // the progress dialog.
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
         // The TeamRepositoryException is wrapped to fit the IRunnableWithProgress signature.
         // doSave unwraps it again.
         try {
           LanguageDefinitionItemEditor.this.performSave(monitor);
         }
         catch (TeamRepositoryException e) {
           throw new InvocationTargetException(e);
         }
       }
     };
   }

   
   protected void handleSaveJobFinished(IStatus status) {
     
   }
   
   /**
    * Disable the save-as operation.
    * 
    * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
    */
   public boolean isSaveAsAllowed() {
      return false;
   }

   /**
    * Unsupported save-as operation.
    */
   public void doSaveAs() {
      // Do nothing.  This operation not supported by this editor.
   }

   /**
    * Sub-classes should override this method to implement any need UI
    * or control initialization.
    * 
    * @see com.ibm.team.ui.editor.TeamFormEditor#addPages()
    */
   protected void addPages() {
   }

   protected boolean isDisposed() {
     return fIsDisposed;
   }
   
   public void dispose() {
      // The flag is set first, so setBusy calls arriving from the cancelled job skip the disposed
      // form.
      fIsDisposed = true;
      
      // cancel any refresh still pending for this editor
      if(fRefreshLanguageDefinitionJob != null) {
        fRefreshLanguageDefinitionJob.cancel();
      }
      super.dispose();
   }
   
   public void setPageImage(int pageIndex, Image image) {
      super.setPageImage(pageIndex, image);
   }

   protected IFormPage[] getPages()
   {
      return (IFormPage[]) pages.toArray(new IFormPage[pages.size()]);
   }
   
   protected void setActivePage(int index) {
      super.setActivePage(index);
   }
   
   protected Composite createPageContainer(Composite parent)
   {
      // The help context is attached to the container that holds every page.
      PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, getHelpId());
      return super.createPageContainer(parent);
   }
   
   protected abstract String getHelpId();

   /**
    * Copies the ID and the pages' fields into the definition being edited and
    * stores it in the repository.
    */
   protected void saveDefinition(final Text idText, IProgressMonitor monitor) throws TeamRepositoryException {
      // The edited item must be an ISystemDefinition.
      final ISystemDefinition definition = (ISystemDefinition) getLanguageDefinitionItem();
      // Widget reads and page copies happen on the UI thread. The repository save then runs on the
      // caller's thread.
      Display.getDefault().syncExec(new Runnable() {
         public void run() {
            // Leading and trailing spaces are not stored in the ID.
            definition.setName(idText.getText().trim());
            // Every page must be an AbstractLanguageDefinitionItemEditorPage, or this throws
            // ClassCastException.
            for (Object page : pages) {
               ((AbstractLanguageDefinitionItemEditorPage) page).setWorkingCopy();
            }
         }
      });
      ((ISystemDefinitionClient) getTeamRepository().getClientLibrary(ISystemDefinitionClient.class)).save(definition, monitor);
   }

   /**
    * @return the definition being edited, as the repository holds it now
    */
   protected IItem fetchDefinition(IProgressMonitor monitor) throws TeamRepositoryException {
      // REFRESH makes the fetch go to the repository instead of using the cached copy. A working
      // copy is returned, so edits do not touch the cached item.
      return getTeamRepository().itemManager().fetchCompleteItem(getLanguageDefinitionItem(), IItemManager.REFRESH, monitor).getWorkingCopy();
   }

   /**
    * Shows the definition read again: its ID and the pages.
    */
   protected void showDefinition(Text idText) {
      // Sets widget text, so this must run on the UI thread.
      idText.setText(((ISystemDefinition) getLanguageDefinitionItem()).getName());
      for (Object page : pages) {
         AbstractLanguageDefinitionItemEditorPage editorPage = (AbstractLanguageDefinitionItemEditorPage) page;
         editorPage.refresh();
         // Pages that have not been shown yet have no managed form to reflow.
         if (editorPage.getManagedForm() != null) {
            editorPage.getManagedForm().reflow(true);
         }
      }
   }
   
   /**
    * Returns a string with all ampersand characters '&' replaced by "&&"
    */
   public static String escapeAmpersands(String s) { 
      // "A&B" becomes "A&&B", so SWT shows a literal ampersand instead of a mnemonic. A null
      // argument throws NullPointerException.
      StringBuffer buffer = new StringBuffer(s.length());
      for (int j = 0; j < s.length(); j++) {
          char c = s.charAt(j);
          buffer.append(c);
          if (c == '&')
              buffer.append('&');
      }
      return buffer.toString();
  }
   
   /**
    * Implemented by the sub-class to inform the editor that any dirty property has changed.
    * 
    * Note: This method is implemented by subclasses but should not be used directly
    * by those classes. Call fireDirtyPropertyChangeEvent() instead
    */
   abstract void setDirty(boolean dirty);
   
   public void fireDirtyPropertyChangeEvent() {
      firePropertyChange(IEditorPart.PROP_DIRTY);
   }
   
   public boolean isSaveAttempted(){
      return fSaveAttempted;
   }

   public abstract void setFocusInHeader();
   


   /**
    * Returns true if the string has the form ${property}
    */
   public static boolean isValidBuildProperty(String subst) {
           // "${x}" and "${}" pass; "${x", "x${y}" and "${x} " fail. A null argument throws
           // NullPointerException.
           if(subst.startsWith("${") && subst.endsWith("}")){
              return true;
           }
        return false;
     }
   
}
