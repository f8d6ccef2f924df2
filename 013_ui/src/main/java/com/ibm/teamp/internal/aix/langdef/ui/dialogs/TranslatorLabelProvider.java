/*
 * Labels the rows of the translator selection tree. Repositories and project areas show their
 * names, the placeholder shown while children load shows a shared pending message, and any other
 * element shows its ISystemDefinition name. Project areas get the project-area icon; every other
 * element, including repository and pending rows, gets the translator icon.
 */
package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import com.ibm.team.enterprise.systemdefinition.common.model.ISystemDefinition;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIMessages;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * TranslatorLabelProvider
 */
public class TranslatorLabelProvider extends LabelProvider
{
	public String getText(Object element){
		if( element instanceof ITeamRepository)
		{
			return ((ITeamRepository)element).getName();
		}
		if( element instanceof IProjectArea)
		{
			return ((IProjectArea)element).getName();
		}
		if( element instanceof PendingUpdateAdapter)
		{
			return LangDefUIMessages.PendingUpdateAdapter_PENDING;
		}
		return ((ISystemDefinition) element).getName();
	}

	public Image getImage(Object element){
		if (element instanceof IProjectArea )
			return LangDefUIPlugin.getImage("icons/obj16/projectarea_obj.gif"); 
		else
			return LangDefUIPlugin.getImage("icons/obj16/translator_obj.gif"); 
	}
}
