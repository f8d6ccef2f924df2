package com.ibm.teamp.teamconcert.install.server.ui;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.ui.wizards.ISkippableWizardPage;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Base of the server install wizard pages: a wizard page the installer may skip,
 * with the installer's initialization data (the agent and the jobs being run).
 */
public abstract class AbstractServerInstallWizardPage extends WizardPage implements ISkippableWizardPage
{
    private static final List<String> SERVER_EDITION_OFFERING_IDS = Arrays.asList(
            "com.ibm.teamp.enterprise.server", //$NON-NLS-1$
            "com.ibm.teamp.express.server", //$NON-NLS-1$
            "com.ibm.teamp.standard.server"); //$NON-NLS-1$

    private IAdaptable fInitializationData;

    protected AbstractServerInstallWizardPage(String pageName, String title, ImageDescriptor titleImage)
    {
        super(pageName, title, titleImage);
    }

    protected AbstractServerInstallWizardPage(String pageName)
    {
        super(pageName);
    }

    /**
     * Called by the installer before the page is shown.
     * 
     * @param data adapts to the agent (IAgent) and to the jobs being run (IAgentJob[])
     */
    public void setInitializationData(IAdaptable data)
    {
        fInitializationData = data;
    }

    /**
     * @return the data the installer set, see {@link #setInitializationData(IAdaptable)}
     */
    public IAdaptable getInitializationData()
    {
        return fInitializationData;
    }

    /**
     * @return the jobs the installer runs
     */
    protected IAgentJob[] getAgentJobs()
    {
        return (IAgentJob[]) fInitializationData.getAdapter(IAgentJob[].class);
    }

    /**
     * @return the job of a server edition offering, or null if none of the jobs is one
     */
    protected IAgentJob findServerEditionOfferingJob(IAgentJob[] jobs)
    {
        if (jobs != null)
        {
            for (IAgentJob job : jobs)
            {
                if (SERVER_EDITION_OFFERING_IDS.contains(job.getOffering().getIdentity().getId()))
                {
                    return job;
                }
            }
        }
        return null;
    }

    /**
     * @return the profile the server edition is installed in, or null if no job is a server edition's
     */
    protected IProfile getAssociatedProfile()
    {
        IAgentJob job = findServerEditionOfferingJob(getAgentJobs());
        return job == null ? null : job.getAssociatedProfile();
    }

    /**
     * Shows the error and marks the page incomplete.
     */
    protected void reportError(String message)
    {
        setErrorMessage(message);
        setPageComplete(false);
    }

    /**
     * Called by the installer when the user finishes the wizard.
     * 
     * @return the status of the page's work
     */
    public IStatus performFinish(IProgressMonitor monitor)
    {
        return Status.OK_STATUS;
    }

    /**
     * {@inheritDoc} The page is shown unless a subclass decides otherwise.
     */
    public ISkippableWizardPage.EvalStatus evalPageEntry()
    {
        return ISkippableWizardPage.EvalStatus.EVAL_CONTINUE;
    }
}
