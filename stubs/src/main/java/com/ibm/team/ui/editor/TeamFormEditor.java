// Stand-in for the RTC client's editor framework (not available here): the base of the team editors, a forms editor with a shared header.
package com.ibm.team.ui.editor;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;

/**
 * The base of the team editors: a multi-page forms editor whose header is
 * shared by its pages; its pages list holds the form pages only.
 */
public abstract class TeamFormEditor extends SharedHeaderFormEditor {

	/**
	 * Adds the page; the forms editor also lists the page's control, not yet made, which the team editors do not expect.
	 */
	public int addPage(IFormPage page) throws PartInitException {
		int index = super.addPage(page);
		pages.remove(null);
		return index;
	}
}
