// Stand-in for the RTC client's editor framework (not available here): a page of a team editor.
package com.ibm.team.ui.editor;

import org.eclipse.ui.forms.editor.FormPage;

/**
 * A forms page of a team editor.
 */
public class TeamFormPage extends FormPage {

	public TeamFormPage(String id, String title) {
		super(id, title);
	}
}
