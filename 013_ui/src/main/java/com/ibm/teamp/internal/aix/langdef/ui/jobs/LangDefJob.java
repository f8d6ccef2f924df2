package com.ibm.teamp.internal.aix.langdef.ui.jobs;

import com.ibm.team.foundation.client.util.FoundationJob;
import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.core.runtime.IStatus;

/**
 * Base for jobs whose results are handled by a LangDefJobContext. The context checks
 * preconditions, builds statuses and decides what the user sees.
 */
@SuppressWarnings("restriction")
public abstract class LangDefJob extends FoundationJob {
    /**
     * Fixed at construction. When false, the context skips repository validation and never shows
     * an error dialog.
     */
    private boolean fIsUserInitiated;
    /**
     * A one-way switch. Once set, an ERROR result is turned into a warning by the context.
     */
    private boolean fWarnOnError;
    private ITeamRepository fTeamRepository;
    /**
     * The same object is handed to FoundationJob in the constructor, so status creation, handling
     * and the final status all go through one context.
     */
    private LangDefJobContext fJobContext;

    /**
     * Create a new <code>LangDefJob</code> with the given name, no required repository and a new job context.
     * 
     * @param name
     *            The name of the job
     * @param isUserInitiated
     *            Indicates if the user initiated this job. If <code>true</code>, this job will present the immediate
     *            results to the user via dialogs. If <code>false</code>, no results will be presented and the user will
     *            not know if or when this job completes (for example, notification or background refresh).
     */
    public LangDefJob(String name, boolean isUserInitiated) {
        // Each job built this way gets its own context, so the status returned by getStatus is not
        // shared with other jobs.
        this(name, isUserInitiated, null, new LangDefJobContext());
    }

    /**
     * Create a new <code>LangDefJob</code> with the given name and job context and no required repository.
     * 
     * @param name
     *            The name of the job
     * @param isUserInitiated
     *            Indicates if the user initiated this job. If <code>true</code>, this job will present the immediate
     *            results to the user via dialogs. If <code>false</code>, no results will be presented and the user will
     *            not know if or when this job completes (for example, notification or background refresh).
     * @param context
     *            A <code>LangDefJobContext</code> that will provide services for the job.
     */
    public LangDefJob(String name, boolean isUserInitiated, LangDefJobContext context) {
        this(name, isUserInitiated, null, context);
    }

    /**
     * Create a new <code>LangDefJob</code> with the given name and required repository and a new job context.
     * 
     * @param name
     *            The name of the job
     * @param isUserInitiated
     *            Indicates if the user initiated this job. If <code>true</code>, this job will present the immediate
     *            results to the user via dialogs. If <code>false</code>, no results will be presented and the user will
     *            not know if or when this job completes (for example, notification or background refresh).
     * @param teamRepository
     *            A repository that is required for this job. If this job is user initiated, the repository is
     *            validated before the job runs.
     */
    public LangDefJob(String name, boolean isUserInitiated, ITeamRepository teamRepository) {
        this(name, isUserInitiated, teamRepository, new LangDefJobContext());
    }

    /**
     * Create a new <code>LangDefJob</code> with the given name. 
     * 
     * @param name
     *            The name of the job
     * @param isUserInitiated
     *            Indicates if the user initiated this job. If <code>true</code>, this job will present the immediate
     *            results to the user via dialogs. If <code>false</code>, no results will be presented and the user will
     *            not know if or when this job completes (for example, notification or background refresh).
     * @param teamRepository
     *            A repository that is required for this job. If this job is user initiated, the repository is
     *            validated before the job runs.
     * @param jobContext
     *            A <code>LangDefJobContext</code> that will provide services for the job.
     */
    public LangDefJob(String name, boolean isUserInitiated, ITeamRepository teamRepository, LangDefJobContext jobContext) {
        super(name, jobContext);
        fIsUserInitiated = isUserInitiated;
        fTeamRepository = teamRepository;
        fJobContext = jobContext;
    }

    /**
     * Returns whether this job was user initiated. If <code>true</code>, this job will present the immediate
     * results to the user via dialogs. If <code>false</code>, no results will be presented and the user will
     * not know if or when this job completes (for example, notification or background refresh).
     * 
     * @return Returns the user initiated.
     */
    public boolean isUserInitiated() {
        return fIsUserInitiated;
    }

    /**
     * Returns the repository that is required for this job and whose connection status will be checked before executing
     * the job. 
     * 
     * @return The associated repository. If <code>null</code>, no repository connection or login is necessary
     */
    public ITeamRepository getJobTeamRepository() {
        return fTeamRepository;
    }

    /**
     * Indicates that the user should only be warned if an error occurs in running this job. In other words, if
     * an error occurs, the user should still be informed but at a lesser level (a warning instead of an error).
     */
    public void setWarnOnError() {
        fWarnOnError = true;
    }

    /**
     * Returns whether the user should only be warned if an error occurs in running this job.
     * 
     * @return Returns whether the user should only be warned if an error occurs in running this job.
     */
    public boolean isWarnOnError() {
        return fWarnOnError;
    }

    /**
     * Used in the error dialog title. Subclasses may override it to give a shorter label than the
     * job name.
     */
    protected String getShortName() {
        return getName();
    }

    /**
     * A null message lets the context derive the text from the exception. Cancel exceptions yield
     * CANCEL_STATUS instead of an error.
     */
    protected IStatus createStatus(Exception exception) {
        return fJobContext.createStatus(this, null, exception);
    }

    protected IStatus createStatus(String statusMessage, Exception exception) {
        return fJobContext.createStatus(this, statusMessage, exception);
    }

    /**
     * A multi-status counts as expected only when every child is expected.
     */
    protected boolean isExpectedStatus(IStatus status) {
        return fJobContext.isExpectedStatus(this, status);
    }

    /**
     * Null until the context has handled this job's result.
     */
    public IStatus getStatus() {
        return fJobContext.getStatus();
    }

    /**
     * Invoked by the associated job context when this job has finished. The status provided here may differ from
     * the status returned by the job if the context converted it. Subclasses may override this method to perform
     * additional post job tasks.
     * 
     * @param finalStatus
     *            The final status of the job.
     */
    protected void jobFinished(IStatus finalStatus) {
        // empty default
    }

    /**
     * Any LangDefJobFamily instance matches, so the singleton family selects every LangDefJob at
     * once.
     */
    public boolean belongsTo(Object family) {
        return family instanceof LangDefJobFamily;
    }
}
