/*
 * Menu action that opens the language definition editor on a new input built for the project area
 * of the current workbench part site. The caller must call setPartSite first, because runWithEvent
 * takes both the workbench page and the IProjectAreaHandle adapter from that site.
 */
package com.ibm.teamp.internal.aix.langdef.ui.actions;

import com.ibm.team.enterprise.common.ui.IMenuAction;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.teamp.internal.aix.langdef.ui.ILangDefUIConstants;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;
import com.ibm.teamp.internal.aix.langdef.ui.editors.LanguageDefinitionEditorInput;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;

public class NewLanguageDefinitionAction extends Action implements IMenuAction {

	/**
	 * Stays null until setPartSite is called.
	 */
	IWorkbenchPartSite _partSite = null;

	public NewLanguageDefinitionAction() {
		super("New Language Definition"); //$NON-NLS-1$
	}

	public NewLanguageDefinitionAction(String text) {
		super(text);
	}
	
	public NewLanguageDefinitionAction(String text, ImageDescriptor image) {
		super(text, image);
	}

	public NewLanguageDefinitionAction(String text, int style) {
		super(text, style);
	}

	public void setPartSite(IWorkbenchPartSite partSite) {
		_partSite = partSite;
	}

	public String getActionForID() {
		// Returns the language definition folder node id, which ties this action to the folder
		// node.
		return ILangDefUIConstants.ID_AIX_LANGUAGE_DEFINITION_FOLDER_NODE;
	}

	public void runWithEvent(Event event) {
		try {
			// Passes null as the first argument, together with the project area adapted from the
			// part site.
			LanguageDefinitionEditorInput input = new LanguageDefinitionEditorInput(null, _partSite.getAdapter(IProjectAreaHandle.class));
			IWorkbenchPage workbenchPage = _partSite.getPage();
			// Opens the editor under ID_AIX_LANGUAGE_DEFINITION_EDITOR, which holds the same
			// string as ID_LANGUAGE_DEFINITION_EDITOR.
			workbenchPage.openEditor(input, ILangDefUIConstants.ID_AIX_LANGUAGE_DEFINITION_EDITOR);
		} catch (PartInitException exception) {
			LangDefUIPlugin.log(exception);
		}
	}

}
