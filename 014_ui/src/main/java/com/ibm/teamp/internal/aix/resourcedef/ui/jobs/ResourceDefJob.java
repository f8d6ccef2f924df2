package com.ibm.teamp.internal.aix.resourcedef.ui.jobs;

import com.ibm.team.foundation.client.util.FoundationJob;
import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.core.runtime.IStatus;

/**
 * Base class for all Resource Definition jobs.
 */
public abstract class ResourceDefJob extends FoundationJob
{

  private boolean fIsUserInitiated;

  private boolean fWarnOnError;

  private ITeamRepository fTeamRepository;

  private ResourceDefJobContext fJobContext;

  /**
   * Constructs a new instance of this class.
   * 
   * @param name
   *          the name of the job, to be shown to the user
   * @param isUserInitiated
   *          whether the job was initiated by the user
   */
  public ResourceDefJob(String name, boolean isUserInitiated)
  {
    // Each constructor without a context gets its own fresh one. The same context is handed to
    // FoundationJob and used for every status call.
    this(name, isUserInitiated, null, new ResourceDefJobContext());
  }

  public ResourceDefJob(String name, boolean isUserInitiated, ResourceDefJobContext jobContext)
  {
    this(name, isUserInitiated, null, jobContext);
  }

  /**
   * Constructs a new instance of this class.
   * 
   * @param name
   *          the name of the job, to be shown to the user
   * @param isUserInitiated
   *          whether the job was initiated by the user
   * @param teamRepository
   *          the repository to be used by the job
   */
  public ResourceDefJob(String name, boolean isUserInitiated, ITeamRepository teamRepository)
  {
    this(name, isUserInitiated, teamRepository, new ResourceDefJobContext());
  }

  public ResourceDefJob(String name, boolean isUserInitiated, ITeamRepository teamRepository,
      ResourceDefJobContext jobContext)
  {
    super(name, jobContext);
    fIsUserInitiated = isUserInitiated;
    // May be null, in which case no repository check is made before the job runs.
    fTeamRepository = teamRepository;
    fJobContext = jobContext;
  }

  /**
   * @return <code>true</code> if this job was initiated by the user
   */
  public boolean isUserInitiated()
  {
    return fIsUserInitiated;
  }

  public ITeamRepository getJobTeamRepository()
  {
    return fTeamRepository;
  }

  /**
   * Causes errors to be displayed as warnings.
   */
  public void setWarnOnError()
  {
    // One-way: once set, errors cannot be switched back to being shown as errors.
    fWarnOnError = true;
  }

  /**
   * @return <code>true</code> if this job should display errors as warnings
   */
  public boolean isWarnOnError()
  {
    return fWarnOnError;
  }

  /**
   * Returns a short version of the name of this job.
   * <p>
   * This method is used to report errors to the user.
   * 
   * @return the short version of the name
   */
  protected String getShortName()
  {
    // Subclasses may override this; the value is used in the error dialog title.
    return getName();
  }

  /**
   * Creates a status object for the given exception.
   */
  protected IStatus createStatus(Exception exception)
  {
    return fJobContext.createStatus(this, null, exception);
  }

  protected IStatus createStatus(String statusMessage, Exception exception)
  {
    return fJobContext.createStatus(this, statusMessage, exception);
  }

  protected boolean isExpectedStatus(IStatus status)
  {
    return fJobContext.isExpectedStatus(this, status);
  }

  /**
   * @return the status of the job
   */
  public IStatus getStatus()
  {
    // Null until the context has handled the job's final status.
    return fJobContext.getStatus();
  }

  /**
   * Called by the context with the already converted status, before that status is stored for
   * getStatus.
   */
  protected void jobFinished(IStatus status)
  {
    // do nothing by default
  }

  /**
   * Every job of this type matches any family object of this type, so queries using
   * ResourceDefJobFamily.getInstance() find them all.
   */
  public boolean belongsTo(Object family)
  {
    return family instanceof ResourceDefJobFamily;
  }

}
