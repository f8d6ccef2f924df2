/*
 * Loads the contents of a build workspace, chosen by name or UUID, into a local destination path,
 * and can record that workspace on a build result. validateAttribute requires exactly one of
 * workspace name or UUID and, when a build result UUID is given, checks that the result exists and
 * has no "buildWorkspace" contribution yet. doExecute starts the file system client, resolves the
 * workspace item and runs updateFileCopyArea. It shuts the client down in a finally block, and
 * only after a load that did not throw does it add the workspace contribution through
 * addWorkspaceContribution.
 */
package com.ibm.team.build.ant.task;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.internal.ant.AntMessages;
import com.ibm.team.build.internal.scm.BuildWorkspaceDescriptor;
import com.ibm.team.build.internal.scm.RepositoryManager;
import com.ibm.team.build.internal.scm.SourceControlUtility;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IWorkspace;

import java.io.File;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.osgi.util.NLS;

/**
 * Implementation of Ant Fetch task 
 */
@SuppressWarnings("restriction")
public final class TeamFetchTask extends AbstractTeamBuildTask {

    // The attribute alias constants
    public static final String BUILD_RESULT_UUID = "buildResultUUID"; //$NON-NLS-1$

	public static final String WORKSPACE_NAME = "workspaceName"; //$NON-NLS-1$
	public static final String WORKSPACE_UUID = "workspaceUUID"; //$NON-NLS-1$
    public static final String DESTINATION = "destination"; //$NON-NLS-1$

	// Internal state
    private String fWorkspaceName = null;
    private String fWorkspaceUUID = null;
    private String fBuildResultUUID = null;
    private File fDestination = null;

    /**
     * Destination is the only entry built with true as its first flag; the names match those that
     * validateAttribute checks with isAttribute.
     */
    protected void collectAntAttributes(List antAttributes) {
        antAttributes.add(new AntAttribute(WORKSPACE_NAME, fWorkspaceName, false));
        antAttributes.add(new UUIDAntAttribute(WORKSPACE_UUID, fWorkspaceUUID, false));
        antAttributes.add(new FileAntAttribute(DESTINATION, fDestination, true, false));
        antAttributes.add(new UUIDAntAttribute(BUILD_RESULT_UUID, fBuildResultUUID, false));
    }
    /** 
     * @see com.ibm.team.build.ant.task.AbstractTeamBuildTask#doExecute()
     */
    protected void doExecute() throws Exception {
    	// Make sure the client jars are started to do the fetch
        FileSystemCore.startUp();
    	
        ITeamRepository teamRepository = getTeamRepository();
        RepositoryManager repositoryManager = getRepositoryManager();
        BuildWorkspaceDescriptor workspace = 
        	new BuildWorkspaceDescriptor(teamRepository, fWorkspaceUUID, fWorkspaceName);

        // Fetches the workspace item once, so its name can be logged here and the item later
        // attached to the build result.
        IWorkspace ws = workspace.getWorkspace(repositoryManager, getProgressMonitor());
        if (isVerbose()) {
        	// Dereferences fDestination, so this verbose message needs the destination to be set.
        	String message = 	NLS.bind(AntMessages.TeamFetchTask_FETCH_WORKSPACE_TO_PATH, 
        							ws.getName(), fDestination.getAbsolutePath());
            log(message);
        }

        // perform the fetch
        
        try {
            // Loads into the absolute destination path; the finally block calls shutDown whether
            // this succeeds or throws, pairing it with the startUp above.
            SourceControlUtility.updateFileCopyArea(repositoryManager, 
                    workspace, fDestination.getAbsolutePath(), getProgressMonitor());
        } finally {       
        	// Always shutdown the client
        	FileSystemCore.shutDown();
        }

        // Reached only if the load did not throw, so a failed fetch leaves the build result
        // without a workspace contribution.
        if (fBuildResultUUID != null) {
            addWorkspaceContribution(ws);
        }
    }
    
    protected void validateAttribute(AntAttribute theAttribute) throws IllegalAntAttributeException {
        // Exactly one of name or UUID is required; the check runs when either of the two
        // attributes is validated.
        if (isAttribute(theAttribute, WORKSPACE_NAME)||
        		(isAttribute(theAttribute, WORKSPACE_UUID))) {
            if (fWorkspaceName != null && fWorkspaceUUID != null) {
                throw new IllegalAntAttributeException(
                		NLS.bind(AntMessages.TeamFetchTask_ILLEGAL_TO_SPECIFY_WORKSPACE_NAME_AND_UUID, 
                				new String[] { WORKSPACE_NAME, WORKSPACE_UUID }));
            }		
            if (fWorkspaceName == null && fWorkspaceUUID == null) {
                throw new IllegalAntAttributeException(
                		NLS.bind(AntMessages.TeamFetchTask_WORKSPACE_REQUIRED, 
                				new String[] { WORKSPACE_NAME, WORKSPACE_UUID }));
            }
        }
        // TeamRepositoryException is outside this method's throws clause, so repository failures
        // during the build result checks are wrapped in Ant's BuildException before the base
        // validation.
        if (isAttribute(theAttribute, BUILD_RESULT_UUID)) {
            try {
                validateIsOKToAddWorkspaceContribution();
            } catch (TeamRepositoryException e) {
                throw new BuildException(e);
            }
        }
        super.validateAttribute(theAttribute);
    }

    /**
     * Validate that a workspace contribution can be added.
     * if there is an error, throw an IllegalAntAttributeException
     * @throws IllegalAntAttributeException
     * @throws TeamRepositoryException
     */
    private void validateIsOKToAddWorkspaceContribution() throws IllegalAntAttributeException, TeamRepositoryException {
        // Unlike the accept task, there is no name prerequisite. The checks run in order (UUID
        // parses, item exists, item is a build result, no existing "buildWorkspace" contribution),
        // and the error texts reuse the accept task's message keys.
        if (fBuildResultUUID != null) {
            UUID buildResultUuid = null;
            try {
                buildResultUuid = UUID.valueOf(fBuildResultUUID);
            } catch(IllegalArgumentException ex) {
                throw new IllegalAntAttributeException(
                		NLS.bind(AntMessages.TeamAcceptTask_NOT_VALID_BUILD_RESULT_ID,
                				fBuildResultUUID), 
                		ex);
            }
            // Check that the build result exist
            IItem item = null;
            IBuildResultHandle buildResultHandle = 
            	(IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(buildResultUuid, null);
            
            try {
                // Only a missing item becomes an attribute error; other repository failures
                // propagate as TeamRepositoryException to validateAttribute.
                item = getTeamRepository().itemManager().fetchCompleteItem(buildResultHandle, 1, getProgressMonitor());
            } catch(ItemNotFoundException ex) {
                throw new IllegalAntAttributeException(
                		NLS.bind(AntMessages.TeamAcceptTask_BUILD_RESULT_NOT_FOUND,
                				fBuildResultUUID), ex);
            }
            // Rejects a UUID that names an item of some other type, and reports that item's type
            // name.
            if(!(item instanceof IBuildResult)) {
                throw new IllegalAntAttributeException(
                		NLS.bind(AntMessages.TeamAcceptTask_WRONG_ITEM_TYPE_BUILD_RESULT,
                				fBuildResultUUID, 
                				item.getItemType().getName()));
            }
            
            // Check that workspace contribution doesn't already exists
            IBuildResultContribution[] workspaceContributions = 
            		getTeamBuildClient().getBuildResultContributions(
            				buildResultHandle,
            				"buildWorkspace", //$NON-NLS-1$
            				getProgressMonitor());
            // A build result may hold only one workspace contribution, so any existing one is an
            // error.
            if (workspaceContributions.length > 0) {
                throw new IllegalAntAttributeException(
                		NLS.bind(AntMessages.TeamFetchTask_MULTIPLE_WORKSPACES, 
                				fBuildResultUUID));
            }
        }
    }

    /**
     * @param destination the destination to set
     */
    public void setDestination(File destination) {
        this.fDestination = destination;
    }

    /**
     * @param workspaceName the workspaceName to set
     */
    public void setWorkspaceName(String workspaceName) {
        this.fWorkspaceName = workspaceName;
    }

	/**
	 * @param workspaceUUID the workspaceUUID to set
	 */
	public void setWorkspaceUUID(String workspaceUUID) {
		fWorkspaceUUID = workspaceUUID;
	}

	/**
	 * @param buildResultUUID the build result UUID
	 */
	public void setBuildResultUUID(String buildResultUUID) {
		this.fBuildResultUUID = buildResultUUID;
	}
    
    private void addWorkspaceContribution(IWorkspace workspace) 
    	throws IllegalArgumentException, TeamRepositoryException {
        // Parses fBuildResultUUID again instead of keeping the UUID from validation; a malformed
        // value would raise the declared IllegalArgumentException.
        IBuildResultHandle resultHandle = 
            (IBuildResultHandle) 
                IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(fBuildResultUUID), null);
        IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
        // Must match the type id queried in validateIsOKToAddWorkspaceContribution, or the
        // one-workspace check would not see contributions added here.
        contribution.setExtendedContributionTypeId("buildWorkspace"); //$NON-NLS-1$
        contribution.setImpactsPrimaryResult(false);
        // The label is the plain workspace name, with no message template, and the workspace item
        // itself is attached as the extended contribution.
        contribution.setLabel(workspace.getName()); 
        contribution.setExtendedContribution(workspace);
        getTeamBuildClient().addBuildResultContribution(resultHandle, contribution, getProgressMonitor());
    }

}
