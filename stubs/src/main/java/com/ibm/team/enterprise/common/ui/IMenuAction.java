// Stand-in for RTC Enterprise Extensions (not available here): an action the Enterprise Extensions view offers on the nodes of one id.
package com.ibm.team.enterprise.common.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * An action of the Enterprise Extensions view's node menus.
 */
public interface IMenuAction {

	/**
	 * @param partSite the site of the view that offers the action
	 */
	void setPartSite(IWorkbenchPartSite partSite);

	/**
	 * @return the id of the nodes the action is offered on
	 */
	String getActionForID();

	void runWithEvent(Event event);
}
