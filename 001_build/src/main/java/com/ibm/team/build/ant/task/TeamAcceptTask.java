/*
 * Accepts all incoming change sets into a build workspace chosen by name or UUID, then reports the
 * outcome through log messages, an optional file and Ant properties. The setters fill the fields,
 * collectAntAttributes declares them to the base class, and validateAttribute checks them. That
 * check requires exactly one of workspace name or UUID and, when a build result UUID is given,
 * checks that the result exists and has no snapshot contribution yet. doExecute then runs the
 * accept, can serialize the accepted change sets with the workspace handle, can publish the
 * accepted-change count and the snapshot UUID as properties, and attaches any snapshot created by
 * the accept to the build result.
 */
package com.ibm.team.build.ant.task;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.internal.ant.AntMessages;
import com.ibm.team.build.internal.common.ChangeSetInfo;
import com.ibm.team.build.internal.scm.AcceptReport;
import com.ibm.team.build.internal.scm.BuildWorkspaceDescriptor;
import com.ibm.team.build.internal.scm.SourceControlUtility;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IChangeSetHandle;

import java.io.File;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

/**
 * Implementation of Ant accept task
 */
public final class TeamAcceptTask extends AbstractTeamBuildTask {
    
    // The attribute alias constants
    public static final String BUILD_RESULT_UUID = "buildResultUUID"; //$NON-NLS-1$
    public static final String WORKSPACE_NAME = "workspaceName"; //$NON-NLS-1$
    public static final String WORKSPACE_UUID = "workspaceUUID"; //$NON-NLS-1$
    public static final String CHANGE_SET_FILE = "changeSetFile"; //$NON-NLS-1$
    public static final String SNAPSHOT_NAME = "snapshotName"; //$NON-NLS-1$
    public static final String SNAPSHOT_UUID_PROPERTY = "snapshotUUIDProperty"; //$NON-NLS-1$
    public static final String CHANGES_ACCEPTED_PROPERTY = "changesAcceptedProperty"; //$NON-NLS-1$

    // Internal state
    private String fWorkspaceName;
    private String fWorkspaceUUID;
    private File fChangeSetFile;
    private String fSnapshotName;
    private String fSnapshotUUIDProperty;
    private String fBuildResultUUID;
    private String fChangesAcceptedProperty;

    /**
     * Pairs each public attribute name with the field its setter fills, using UUIDAntAttribute for
     * the two UUID strings and FileAntAttribute for the change set file; these are the same names
     * validateAttribute matches with isAttribute.
     */
    protected void collectAntAttributes(List antAttributes) {
        antAttributes.add(new AntAttribute(WORKSPACE_NAME, fWorkspaceName, false));
        antAttributes.add(new UUIDAntAttribute(WORKSPACE_UUID, fWorkspaceUUID, false));
        antAttributes.add(new FileAntAttribute(CHANGE_SET_FILE, fChangeSetFile, false, false));
        antAttributes.add(new AntAttribute(SNAPSHOT_NAME, fSnapshotName, false));
        antAttributes.add(new AntAttribute(SNAPSHOT_UUID_PROPERTY, fSnapshotUUIDProperty, false));
        antAttributes.add(new AntAttribute(CHANGES_ACCEPTED_PROPERTY, fChangesAcceptedProperty, false));
        antAttributes.add(new UUIDAntAttribute(BUILD_RESULT_UUID, fBuildResultUUID, false));
    }
    
    /* (non-Javadoc)
     * @see com.ibm.team.build.ant.task.AbstractTeamBuildTask#doExecute()
     */
    protected void doExecute() throws Exception {

        ITeamRepository teamRepository = getTeamRepository();
        // The descriptor receives both UUID and name; validateAttribute rejects the cases where
        // both or neither of them are set.
        BuildWorkspaceDescriptor workspace = 
        	new BuildWorkspaceDescriptor(teamRepository, fWorkspaceUUID, fWorkspaceName);

        // accept all incoming change sets into the workspace
        AcceptReport acceptReport = 
        	SourceControlUtility.acceptAllIncoming(getRepositoryManager(), workspace, fSnapshotName, getProgressMonitor());
        // The accepted handles feed both the verbose count below and the serialized change set
        // file.
        IChangeSetHandle[] changeSetHandles = acceptReport.getAcceptChangeSets();
        
        // print out some information if doing verbose logging
        if (isVerbose()) {
            log(NLS.bind(AntMessages.TeamAcceptTask_ACCEPTED_CHANGE_SETS, Integer.valueOf(changeSetHandles.length)));
            log(NLS.bind(AntMessages.TeamAcceptTask_DISCARDED_CHANGE_SETS, Integer.valueOf(acceptReport.getDiscardChangeSets().length)));
            log(NLS.bind(AntMessages.TeamAcceptTask_NEW_COMPONENTS, Integer.valueOf(acceptReport.getComponentAdds().length)));
            log(NLS.bind(AntMessages.TeamAcceptTask_DROPPED_COMPONENTS, Integer.valueOf(acceptReport.getComponentRemovals().length)));
            // The snapshot line is logged only when the accept produced one, because getSnapshot
            // can return null.
            if (acceptReport.getSnapshot() != null) {
                log(NLS.bind(AntMessages.TeamAcceptTask_CREATED_SNAPSHOT, acceptReport.getSnapshot().getName()));
            }
        }
        
        // if the change set file was specified, serialize
        // the change sets to the file
        if (fChangeSetFile != null) {
            // Pairs the accepted change sets with the workspace handle they went into; this runs
            // whenever a file was given, even when the accept returned no change sets.
            ChangeSetInfo changeSetInfo = new ChangeSetInfo(changeSetHandles, workspace.getWorkspaceHandle());
            changeSetInfo.serialize(fChangeSetFile);
            if (isVerbose()) {
                log(NLS.bind(AntMessages.TeamAcceptTask_CHANGE_SETS_SERIALIZED, fChangeSetFile.getAbsolutePath()));
            }
        }

        // If the number of changes accepted was specified, set it to the 
        //  specified Ant property
        if (fChangesAcceptedProperty != null) {
            int changesAccepted = acceptReport.getChangesAcceptedCount();
            // The property is written only for a positive count, so it stays undefined when
            // nothing was accepted; for example, 3 accepted changes set it to "3", while 0 sets
            // nothing.
            if (changesAccepted > 0) {
                getProject().setProperty(fChangesAcceptedProperty, String.valueOf(changesAccepted));
            }
        }
        
        IBaselineSet snapshot = acceptReport.getSnapshot();
        // Both snapshot steps need the accept to have created a snapshot; with none, neither the
        // contribution nor the UUID property is written.
        if (snapshot != null) {
            // Create snapshot contribution
            if (fBuildResultUUID != null) {
                addSnapshotContribution(snapshot);
            }
            
            // if the snapshot uuid property was specified, set it to the Ant property
            if (fSnapshotUUIDProperty != null) {
                // Stores the raw UUID string of the snapshot item, not its name.
                getProject().setProperty(fSnapshotUUIDProperty, snapshot.getItemId().getUuidValue());
            }
        }
    }
    
    /**
     * Validate that a snapshot contribution can be added.
     * if there is an error, throw an IllegalAntAttributeException
     * @throws IllegalAntAttributeException
     * @throws TeamRepositoryException
     */
    private void validateOKToAddSnapshotContribution() 
    		throws IllegalAntAttributeException, TeamRepositoryException {

        // Does nothing without a build result UUID. The checks run in order (snapshot name
        // present, UUID parses, build result fetchable, item really is a build result, no existing
        // "buildSnapshot" contribution), and the first failure stops the rest.
        if (fBuildResultUUID != null) {
            // Warn if no snapshot name was given
            if (fSnapshotName == null) {
                // A missing snapshot name only warns and returns, which also skips UUID parsing,
                // the existence check and the duplicate check.
                log(AntMessages.TeamAcceptTask_SNAPSHOT_NAME_MUST_BE_SET, Project.MSG_WARN);
                // Returning rather than throwing exception as this 
                // is just a warning. 
                return;
            }
            
            UUID buildResultUuid = null;
            try {
                // A malformed UUID string raises IllegalArgumentException, which is rethrown as an
                // attribute error carrying the bad value.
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
                // Only a missing item is turned into an attribute error; other repository failures
                // propagate as TeamRepositoryException to validateAttribute.
                item = getTeamRepository().itemManager().fetchCompleteItem(buildResultHandle, 1, getProgressMonitor());
            } catch(ItemNotFoundException ex) {
                throw new IllegalAntAttributeException(
                		NLS.bind(AntMessages.TeamAcceptTask_BUILD_RESULT_NOT_FOUND,
                				fBuildResultUUID), ex);
            }
            // Rejects a UUID that names an item of some other type, and reports that item's type
            // name in the message.
            if(!(item instanceof IBuildResult)) {
                throw new IllegalAntAttributeException(
                		NLS.bind(AntMessages.TeamAcceptTask_WRONG_ITEM_TYPE_BUILD_RESULT,
                				fBuildResultUUID, 
                				item.getItemType().getName()));
            }
            
            // Check that snapshot contribution doesn't already exists
            IBuildResultContribution[] snapshotContributions = 
            		getTeamBuildClient().getBuildResultContributions(
            				buildResultHandle,
            				"buildSnapshot", //$NON-NLS-1$
            				getProgressMonitor());
            // Only one snapshot contribution per build result is allowed, so any existing one is
            // an error.
            if (snapshotContributions.length > 0) {
                throw new IllegalAntAttributeException(
                		NLS.bind(AntMessages.TeamAcceptTask_MULTIPLE_SNAPSHOTS_NOT_ALLOWED,
                				fBuildResultUUID));
            }
        }
    }
 
    
    protected void validateAttribute(AntAttribute theAttribute) throws IllegalAntAttributeException {
        // Either workspace attribute triggers the same pair check, which requires exactly one of
        // name or UUID; the messages reuse the fetch task's keys with both attribute names bound.
        if(isAttribute(theAttribute, WORKSPACE_NAME) || isAttribute(theAttribute, WORKSPACE_UUID)) {
            if(fWorkspaceName != null && fWorkspaceUUID != null) {
                throw new IllegalAntAttributeException(NLS.bind(AntMessages.TeamFetchTask_ILLEGAL_TO_SPECIFY_WORKSPACE_NAME_AND_UUID, new String[] { WORKSPACE_NAME, WORKSPACE_UUID }));
            }       
            if(fWorkspaceName == null && fWorkspaceUUID == null) {
                throw new IllegalAntAttributeException(NLS.bind(AntMessages.TeamFetchTask_WORKSPACE_REQUIRED, new String[] { WORKSPACE_NAME, WORKSPACE_UUID }));
            }
        }
        // TeamRepositoryException is not in this method's throws clause, so repository failures
        // during the build result checks are wrapped in Ant's BuildException.
        if (isAttribute(theAttribute, BUILD_RESULT_UUID)) {
            try {
                validateOKToAddSnapshotContribution();
            } catch (TeamRepositoryException e) {
                throw new BuildException(e);
            }
        }
        
        // The attribute-specific checks run before the base class validation.
        super.validateAttribute(theAttribute);
    }
    
    private void addSnapshotContribution(IBaselineSet snapshot) 
            throws IllegalArgumentException, TeamRepositoryException {
        // Parses the UUID again instead of reusing the one from validation; if validation returned
        // early for a missing snapshot name, a malformed value surfaces here as the declared
        // IllegalArgumentException.
        IBuildResultHandle resultHandle = 
            (IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(fBuildResultUUID), null);
        IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
        // Must match the type id queried in validateOKToAddSnapshotContribution, or the
        // one-snapshot check would not see contributions added here.
        contribution.setExtendedContributionTypeId("buildSnapshot"); //$NON-NLS-1$
        // The contribution does not affect the status of the build result's primary result.
        contribution.setImpactsPrimaryResult(false);
        // The label is built from a message template bound to the snapshot's name.
        contribution.setLabel(NLS.bind(AntMessages.TeamAcceptTask_SNAPSHOT_CONTRIBUTION_LABEL, snapshot.getName()));
        // Attaches the snapshot item itself as the extended contribution.
        contribution.setExtendedContribution(snapshot);
        getTeamBuildClient().addBuildResultContribution(resultHandle, contribution, getProgressMonitor());
    }
    
    /**
     * @param workspaceName the workspaceName to set
     */
    public void setWorkspaceName(String workspaceName) {
        fWorkspaceName = workspaceName;
    }

    /**
     * @param changeSetFile the changeSetFile to set
     */
    public void setChangeSetFile(File changeSetFile) {
        fChangeSetFile = changeSetFile;
    }
    /**
     * @param snapshotName the snapshotName to set
     */
    public void setSnapshotName(String snapshotName) {
        fSnapshotName = snapshotName;
    }
    
    /**
     * Sets the antProperty value.
     * @param antProperty The antProperty to set.
     */
    public void setSnapshotUUIDProperty(String antProperty) {
        fSnapshotUUIDProperty = antProperty;
    }
    /**
     * @param buildResultUUID the buildResultUUID to set
     */
    public void setBuildResultUUID(String buildResultUUID) {
        fBuildResultUUID = buildResultUUID;
    }

    /**
     * @param changesAcceptedProperty the changesAcceptedProperty to set
     */
    public void setChangesAcceptedProperty(String changesAcceptedProperty) {
        fChangesAcceptedProperty = changesAcceptedProperty;
    }

	/**
	 * Sets the workspace UUID
	 * @param workspaceUUID
	 */
	public void setWorkspaceUUID(String workspaceUUID) {
		fWorkspaceUUID = workspaceUUID;
	}

}
