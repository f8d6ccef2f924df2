/*
 * Provides a menu action that opens the AIX resource definition editor on a new editor input. The
 * input carries whatever project area handle the workbench part site adapts to. setPartSite must
 * be called before the action runs, and getActionForID ties the action to the resource definition
 * folder node.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.actions;

import com.ibm.team.enterprise.common.ui.IMenuAction;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.teamp.internal.aix.resourcedef.ui.IResourceDefUIConstants;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;
import com.ibm.teamp.internal.aix.resourcedef.ui.editors.ResourceDefinitionEditorInput;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;

public class NewResourceDefinitionAction extends Action implements IMenuAction
{
	/**
	 * Stays null until setPartSite is called, and runWithEvent needs it set to get both the
	 * project area and the workbench page.
	 */
	IWorkbenchPartSite _partSite = null;
	
	public NewResourceDefinitionAction()
	{
		super("New Resource Definition"); //$NON-NLS-1$
	}

	public NewResourceDefinitionAction(String text)
	{
		super(text);
	}

	public NewResourceDefinitionAction(String text, ImageDescriptor image)
	{
		super(text, image);
	}

	public NewResourceDefinitionAction(String text, int style)
	{
		super(text, style);
	}
	
	
	public void setPartSite(IWorkbenchPartSite partSite) {
		_partSite = partSite;

	}

	public String getActionForID() {
		return IResourceDefUIConstants.ID_AIX_RESOURCE_DEFINITION_FOLDER_NODE;
	}

	public void runWithEvent(Event arg0)
	{
		try {
			// The first argument is null and the second is the site's IProjectAreaHandle adapter,
			// which may itself be null if the site cannot adapt to it.
			ResourceDefinitionEditorInput dsni = new ResourceDefinitionEditorInput(null, _partSite.getAdapter(IProjectAreaHandle.class));
			IWorkbenchPage workbenchPage= _partSite.getPage();
			workbenchPage.openEditor(dsni, IResourceDefUIConstants.ID_AIX_RESOURCE_DEFINITION_EDITOR);
		} catch (PartInitException e) {
			// If the editor fails to open, the failure is written to the plugin log as an error
			// and nothing is shown to the user.
			ResourceDefUIPlugin.log(e);
		}		
	}
}
