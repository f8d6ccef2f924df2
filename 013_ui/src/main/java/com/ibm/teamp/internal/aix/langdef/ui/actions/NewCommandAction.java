/*
 * Menu action that opens the command editor on a new input built for the project area adapted from
 * the workbench part site. setPartSite must be called before runWithEvent, because running reads
 * both the page and the project area from that site.
 */
package com.ibm.teamp.internal.aix.langdef.ui.actions;

import com.ibm.team.enterprise.common.ui.IMenuAction;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.teamp.internal.aix.langdef.ui.ILangDefUIConstants;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;
import com.ibm.teamp.internal.aix.langdef.ui.editors.CommandEditorInput;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;

public class NewCommandAction extends Action implements IMenuAction {
	/**
	 * Stays null until setPartSite is called.
	 */
	IWorkbenchPartSite _partSite = null;

	public NewCommandAction() {
		super("New Command"); //$NON-NLS-1$
	}

	public NewCommandAction(String text) {
		super(text);
	}
	
	public NewCommandAction(String text, ImageDescriptor image) {
		super(text, image);
	}

	public NewCommandAction(String text, int style) {
		super(text, style);
	}

	public void setPartSite(IWorkbenchPartSite partSite) {
		_partSite = partSite;
	}

	/**
	 * Returns the command folder node id, which marks the node this action belongs to.
	 */
	public String getActionForID() {
		return ILangDefUIConstants.ID_AIX_COMMAND_FOLDER_NODE;
	}

	public void runWithEvent(Event event) {
		try {
			// Passes null as the first argument, together with the IProjectAreaHandle adapted from
			// the part site.
			CommandEditorInput input = new CommandEditorInput(null, _partSite.getAdapter(IProjectAreaHandle.class));
			IWorkbenchPage workbenchPage = _partSite.getPage();
			workbenchPage.openEditor(input, ILangDefUIConstants.ID_AIX_COMMAND_EDITOR);
		} catch (PartInitException exception) {
			LangDefUIPlugin.log(exception);
		}
	}

}
