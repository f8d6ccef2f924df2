/*
 * Writes a change log comparing a "current" snapshot with a "before" snapshot. Each side can be
 * chosen by snapshot UUID, snapshot name, or build result UUID. Ant fills the fields through the
 * setters, and validation requires exactly one current selector and at most one before selector.
 * When no before selector is given, doExecute infers the prior snapshot: it takes the most recent
 * earlier non-personal build of the same definition that has a snapshot contribution. Repository
 * lookup failures become TeamBuildException messages that name the offending attribute and its
 * value.
 */
package com.ibm.team.build.ant.task;

import com.ibm.team.build.common.TeamBuildException;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.internal.ant.AntMessages;
import com.ibm.team.build.internal.common.model.query.BaseBuildResultContributionsQueryModel;
import com.ibm.team.build.internal.scm.ChangeLogReport;
import com.ibm.team.build.internal.scm.SourceControlUtility;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.InternalRepositoryException;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.query.IDataQuery;
import com.ibm.team.repository.common.query.IDataQueryPage;
import com.ibm.team.repository.common.query.ast.IPredicate;
import com.ibm.team.repository.common.util.NLS;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IBaselineSetHandle;

import java.io.File;
import java.util.List;

public class GenerateChangeLogTask extends AbstractTeamBuildTask {

    public static final String CHANGE_LOG_FILE = "changeLogFile"; //$NON-NLS-1$
    
    public static final String CURRENT_SNAPSHOT_UUID = "currentSnapshotUUID"; //$NON-NLS-1$
    public static final String CURRENT_SNAPSHOT_NAME = "currentSnapshotName"; //$NON-NLS-1$
    public static final String CURRENT_BUILD_RESULT_UUID = "currentBuildResultUUID"; //$NON-NLS-1$
    
    public static final String BEFORE_SNAPSHOT_UUID = "beforeSnapshotUUID"; //$NON-NLS-1$
    public static final String BEFORE_SNAPSHOT_NAME = "beforeSnapshotName"; //$NON-NLS-1$
    public static final String BEFORE_BUILD_RESULT_UUID = "beforeBuildResultUUID"; //$NON-NLS-1$
    
    public static final String SHOW_FILE_CHANGES = "showFileChanges"; //$NON-NLS-1$
    
    private File fChangeLogFile = null;
    
    /**
     * The three current selectors; validation demands that exactly one of them is non-null.
     */
    private String fCurrentSnapshotUUID = null;
    private String fCurrentSnapshotName = null;
    private String fCurrentBuildResultUUID = null;
    
    /**
     * The three before selectors; all three may stay null, in which case the prior snapshot is
     * inferred from build history.
     */
    private String fBeforeSnapshotUUID = null;
    private String fBeforeSnapshotName = null;
    private String fBeforeBuildResultUUID = null;
    
    private boolean fShowFileChanges = false;
    
    /**
     * Lists every attribute with its present field value; selectors that name items by UUID use
     * UUIDAntAttribute while names use the plain AntAttribute.
     */
    @Override
    protected void collectAntAttributes(List antAttributes) {

        antAttributes.add(new FileAntAttribute(CHANGE_LOG_FILE, fChangeLogFile, true, false));
        antAttributes.add(new UUIDAntAttribute(CURRENT_SNAPSHOT_UUID, fCurrentSnapshotUUID, false));
        antAttributes.add(new AntAttribute(CURRENT_SNAPSHOT_NAME, fCurrentSnapshotName, false));
        antAttributes.add(new UUIDAntAttribute(CURRENT_BUILD_RESULT_UUID, fCurrentBuildResultUUID, false));
        antAttributes.add(new UUIDAntAttribute(BEFORE_SNAPSHOT_UUID, fBeforeSnapshotUUID, false));
        antAttributes.add(new AntAttribute(BEFORE_SNAPSHOT_NAME, fBeforeSnapshotName, false));
        antAttributes.add(new UUIDAntAttribute(BEFORE_BUILD_RESULT_UUID, fBeforeBuildResultUUID, false));
        antAttributes.add(new BooleanAntAttribute(SHOW_FILE_CHANGES, fShowFileChanges, false));
        
    }
    
    @Override
    protected void validateAttribute(AntAttribute theAttribute) throws IllegalAntAttributeException {
        super.validateAttribute(theAttribute);
        // Dispatch is by substring of the attribute name: every current attribute contains
        // "current" and every before attribute contains "before", while changeLogFile and
        // showFileChanges match neither. Each attribute of a side re-checks that whole side, so
        // the same group check may run up to three times with the same outcome.
        if (theAttribute.getName().contains("current")) //$NON-NLS-1$
            validateCurrentAttributes();
        else if (theAttribute.getName().contains("before")) //$NON-NLS-1$
            validateBeforeAttributes();
    }
    
    private void validateCurrentAttributes() throws IllegalAntAttributeException {
        // For example, setting both currentSnapshotName and currentBuildResultUUID gives a count
        // of 2 and fails, and setting none gives 0 and fails.
        int numNonNull = getNumNonNull(new String[] {fCurrentSnapshotUUID, fCurrentSnapshotName, fCurrentBuildResultUUID});
        if (numNonNull > 1)
            throw new IllegalAntAttributeException(NLS.bind(AntMessages.GenerateChangeLogTask_TOO_MANY_ATTRIBUTES, CURRENT_SNAPSHOT_UUID, new Object[] {CURRENT_SNAPSHOT_NAME, CURRENT_BUILD_RESULT_UUID}));
        if (numNonNull < 1)
            throw new IllegalAntAttributeException(NLS.bind(AntMessages.GenerateChangeLogTask_CURRENT_NO_SNAPSHOT, CURRENT_SNAPSHOT_UUID, new Object[] {CURRENT_SNAPSHOT_NAME, CURRENT_BUILD_RESULT_UUID}));
    }
    
    private void validateBeforeAttributes() throws IllegalAntAttributeException {
        int numNonNull = getNumNonNull(new String[] {fBeforeSnapshotUUID, fBeforeSnapshotName, fBeforeBuildResultUUID});
        // Unlike the current side, a count of zero is accepted here, because doExecute then infers
        // the before snapshot.
        if (numNonNull > 1)
            throw new IllegalAntAttributeException(NLS.bind(AntMessages.GenerateChangeLogTask_TOO_MANY_ATTRIBUTES, BEFORE_SNAPSHOT_UUID, new Object[] {BEFORE_SNAPSHOT_NAME, BEFORE_BUILD_RESULT_UUID}));
    }
    
    /**
     * Counts non-null entries; empty strings still count as set.
     */
    private int getNumNonNull(String[] strings) {
        int sum = 0;
        for (String string : strings) {
            if (string != null)
                sum++;
        }
        return sum;
    }
    
    @Override
    protected void doExecute() throws Exception {
        ChangeLogReport changeLogReport;
        
        // Three paths: no before selector with a current build result, no before selector with a
        // current snapshot, or both sides given explicitly.
        if (getNumNonNull(new String[] {fBeforeSnapshotUUID, fBeforeSnapshotName, fBeforeBuildResultUUID}) < 1) {
            if (fCurrentBuildResultUUID != null) {
                // Get the change log between the specified current build result UUID and the identified prior build
                IBuildResultHandle currentBuildResult = getBuildResultFromUUID(fCurrentBuildResultUUID, getCurrentBuildResultUUIDStrings());
                // The current snapshot comes straight from the already fetched result's snapshot
                // contribution, and the prior snapshot is searched relative to that same result.
                changeLogReport = new ChangeLogReport(getTeamRepository(),
                        getSnapshotContribution(currentBuildResult, getCurrentBuildResultUUIDStrings()), 
                        getMostRecentSnapshotFromResult(currentBuildResult),
                        fShowFileChanges);
            } else {
                // Get the change log between the specified current snapshot and the identified prior snapshot
                IBaselineSetHandle currentSnapshotHandle = getCurrentSnapshot();
                // getCurrentSnapshotStrings only chooses between UUID and name because the build
                // result case was handled in the branch above.
                changeLogReport = new ChangeLogReport(getTeamRepository(),
                        currentSnapshotHandle, 
                        getMostRecentSnapshotFromSnapshot(currentSnapshotHandle, getCurrentSnapshotStrings()),
                        fShowFileChanges);
            }
        } else {
            // Both sides are resolved independently through their own selector precedence.
            changeLogReport = new ChangeLogReport(getTeamRepository(), getCurrentSnapshot(), getBeforeSnapshot(), fShowFileChanges);
        }
        
        // Reached only after both snapshots resolved; any lookup failure throws before the report
        // is written.
        changeLogReport.outputToFile(fChangeLogFile);
    }

    /**
     * Precedence is UUID, then name, then build result; since validation allows only one, the last
     * branch implies fCurrentBuildResultUUID is set.
     */
    private IBaselineSetHandle getCurrentSnapshot() throws Exception {
        if (fCurrentSnapshotUUID != null)
            return getSnapshotFromUUID(fCurrentSnapshotUUID, getCurrentSnapshotUUIDStrings());
        else if (fCurrentSnapshotName != null)
            return getSnapshotFromName(fCurrentSnapshotName, getCurrentSnapshotNameStrings());
        else 
            return getSnapshotFromResultUUID(fCurrentBuildResultUUID, getCurrentBuildResultUUIDStrings());
    }
    
    /**
     * Called only when at least one before selector is set, so the final branch implies
     * fBeforeBuildResultUUID is non-null.
     */
    private IBaselineSetHandle getBeforeSnapshot() throws Exception {
        if (fBeforeSnapshotUUID != null)
            return getSnapshotFromUUID(fBeforeSnapshotUUID, getBeforeSnapshotUUIDStrings());
        else if (fBeforeSnapshotName != null)
            return getSnapshotFromName(fBeforeSnapshotName, getBeforeSnapshotNameStrings());
        else
            return getSnapshotFromResultUUID(fBeforeBuildResultUUID, getBeforeBuildResultUUIDStrings());
    }
    
    /**
     * The strings pair of attribute name and value is passed through to every error message, so
     * the user sees which attribute failed.
     */
    private IBaselineSetHandle getSnapshotFromUUID(String snapshotUuidString, String[] strings) throws TeamRepositoryException {
        try {
            UUID itemUUID = UUID.valueOf(snapshotUuidString);
            IItemHandle itemHandle = IBaselineSet.ITEM_TYPE.createItemHandle(itemUUID, null);
            IItem item = getTeamRepository().itemManager().fetchPartialItem(itemHandle, 1, null, null);
            
            // The fetched item's type is checked against the expected type before the cast, so a
            // UUID of some other item kind gives a wrong-type message rather than a
            // ClassCastException.
            if (!item.getItemType().equals(IBaselineSet.ITEM_TYPE)) {
                throw new TeamBuildException(NLS.bind(AntMessages.GenerateChangeLogTask_UUID_WRONG_TYPE, strings, new Object[] {item.getItemType().getName()}));
            }
            
            return (IBaselineSet) item;
        } catch (TeamRepositoryException e) {
            // Repository errors are translated; handleExceptions returns the exception so this
            // line can throw it directly.
            throw handleExceptions(e, strings);
        }
    }
    
    /**
     * Same lookup as getSnapshotFromUUID, but for build result items.
     */
    private IBuildResultHandle getBuildResultFromUUID(String resultUuidString, String[] strings) throws TeamRepositoryException {
        try {
            UUID itemUUID = UUID.valueOf(resultUuidString);
            IItemHandle itemHandle = IBuildResult.ITEM_TYPE.createItemHandle(itemUUID, null);
            IItem item = getTeamRepository().itemManager().fetchPartialItem(itemHandle, 1, null, null);
            
            if (!item.getItemType().equals(IBuildResult.ITEM_TYPE)) {
                throw new TeamBuildException(NLS.bind(AntMessages.GenerateChangeLogTask_UUID_WRONG_TYPE, strings, new Object[] {item.getItemType().getName()}));
            }
            
            return (IBuildResult) item;
        } catch (TeamRepositoryException e) {
            throw handleExceptions(e, strings);
        }
    }
    
    /**
     * Resolves the build result first, then its single snapshot contribution; both steps report
     * errors against the same attribute.
     */
    private IBaselineSetHandle getSnapshotFromResultUUID(String buildResultUUID, String[] strings) throws TeamRepositoryException {
        return getSnapshotContribution(getBuildResultFromUUID(buildResultUUID, strings), strings);
    }
    
    /**
     * Classes are compared exactly, so subclasses of these exceptions fall through and are
     * returned unchanged.
     */
    private TeamRepositoryException handleExceptions(TeamRepositoryException e, String[] strings) {
        if (e.getClass().equals(ItemNotFoundException.class)) {
            return new TeamBuildException(NLS.bind(AntMessages.GenerateChangeLogTask_UUID_NO_ITEM, strings, new Object[] {}));
        } else if (e.getClass().equals(InternalRepositoryException.class)) {
            String baseMessage = " is not a valid property for ";
            // Keeps only the text after the marker phrase; for example "x is not a valid property
            // for BuildResult" yields "BuildResult" for the wrong-type message.
            String itemType = e.getMessage().substring(e.getMessage().indexOf(baseMessage) + baseMessage.length());
            return new TeamBuildException(NLS.bind(AntMessages.GenerateChangeLogTask_UUID_WRONG_TYPE, strings, new Object[] {itemType}));
        }
        return e;
    }
    
    /**
     * A name must match exactly one snapshot; several matches and no match give distinct errors.
     */
    private IBaselineSetHandle getSnapshotFromName(String name, String[] strings) throws Exception {
        List<IBaselineSetHandle> snapshots = SourceControlUtility.getSnapshotsFromName(getTeamRepository(), name, null);
        if (snapshots.size() == 1)
            return snapshots.get(0);
        else if (snapshots.size() > 1)
            throw new TeamBuildException(NLS.bind(AntMessages.GenerateChangeLogTask_NAME_AMBIGUOUS, strings, new Object[] {}));
        else
            throw new TeamBuildException(NLS.bind(AntMessages.GenerateChangeLogTask_NAME_NO_ITEM, strings, new Object[] {}));
    }
    
    /**
     * Asks only for "buildSnapshot" contributions and requires exactly one; zero or several both
     * report that the result has no snapshot.
     */
    private IBaselineSetHandle getSnapshotContribution(IBuildResultHandle buildResult, String[] strings) throws TeamRepositoryException {
        IBuildResultContribution[] contributions = getTeamBuildClient().getBuildResultContributions(buildResult, 
                new String[] {"buildSnapshot"}, //$NON-NLS-1$
                null);
        if (contributions.length == 1)
            return (IBaselineSetHandle) contributions[0].getExtendedContribution();
        else
            throw new TeamBuildException(NLS.bind(AntMessages.GenerateChangeLogTask_RESULT_NO_SNAPSHOT, strings, new Object[] {}));
    }
    
    /**
     * Finds a build result whose contributions reference the given snapshot, then searches back
     * from that result. Only row 0 is read, so if several results contributed the snapshot, only
     * the first returned one is used; none at all throws.
     */
    private IBaselineSetHandle getMostRecentSnapshotFromSnapshot(IBaselineSetHandle currentSnapshotHandle, String[] strings) throws TeamRepositoryException {
        BaseBuildResultContributionsQueryModel.BuildResultContributionsQueryModel model = BaseBuildResultContributionsQueryModel.BuildResultContributionsQueryModel.ROOT;
        IBuildResultHandle resultHandle = null;
        
        IDataQuery resultQuery = (IDataQuery) IDataQuery.FACTORY.newInstance(model);
        resultQuery.select(model.buildResult().itemId());
        // The item handle argument is bound to currentSnapshotHandle in the query call below.
        resultQuery.filter(model.contributions().extendedContribution()._eq(resultQuery.newItemHandleArg()));
        
        IDataQueryPage resultPage = getTeamBuildClient().uncommittedQueryData(resultQuery, new Object[] {currentSnapshotHandle}, 1, null);
        if (resultPage.getSize() > 0) {
            UUID resultUUID = resultPage.getRow(0).getUUID(0);
            resultHandle = (IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(resultUUID, null);
        } else {
            throw new TeamBuildException(AntMessages.GenerateChangeLogTask_IMPLICIT_NO_BUILD_RESULT);
        }
        
        return getMostRecentSnapshotFromResult(resultHandle);
    }

    /**
     * The complete build result is fetched because its build definition and start time are needed
     * as query arguments.
     */
    private IBaselineSetHandle getMostRecentSnapshotFromResult(IBuildResultHandle buildResultHandle) throws TeamRepositoryException {
        BaseBuildResultContributionsQueryModel.BuildResultContributionsQueryModel model = BaseBuildResultContributionsQueryModel.BuildResultContributionsQueryModel.ROOT;

        IBuildResult buildResult = (IBuildResult) getTeamRepository().itemManager().fetchCompleteItem(buildResultHandle,
                1, null);

        // The following queries all builds for the same build definition that
        // are not personal builds, do not come after the input build result,
        // have a snapshot contribution, and are not the input build result
        IDataQuery query = (IDataQuery) IDataQuery.FACTORY.newInstance(model);
        // Selects the snapshot's item id directly, so no second lookup of the earlier build result
        // is needed.
        query.select(model.contributions().extendedContribution().itemId());
        IPredicate isSameDefinition = model
                .buildResult().buildDefinition()._eq(query.newItemHandleArg());
        IPredicate isNotMe = model.buildResult()._eq(query.newItemHandleArg())
                ._not();
        IPredicate isNotPersonal = model.buildResult().personalBuild()
                ._isFalse();
        // Less-or-equal lets a build with the identical start time qualify; isNotMe then keeps the
        // input result itself out.
        IPredicate startTimeLessEqual = model.buildResult()
                .buildStartTime()._ltOrEq(query.newLongArg());
        IPredicate hasSnapshot = model
                .contributions().extendedContributionTypeId()
                ._eq("buildSnapshot"); //$NON-NLS-1$
        // Descending start time with a limit of one picks the latest qualifying build; for input
        // started at 30 and candidates at 10 and 20, the one at 20 wins.
        query.orderByDsc(model.buildResult().buildStartTime());
        IPredicate filter = isSameDefinition._and(isNotPersonal)
                ._and(startTimeLessEqual)._and(hasSnapshot)._and(isNotMe);
        query.filter(filter);
        query.setResultLimit(1);

        // Argument order must match the order the args were created: definition, then the input
        // result, then its start time.
        IDataQueryPage resultPage = getTeamBuildClient().uncommittedQueryData(
                query,
                new Object[] { buildResult.getBuildDefinition(), buildResult,
                        buildResult.getBuildStartTime() }, 1, null);
        if (resultPage.getSize() > 0) {
            // This UUID is the snapshot of the earlier build, despite the variable name.
            UUID currentSnapshotUUID = resultPage.getRow(0).getUUID(0);
            return (IBaselineSetHandle) IBaselineSet.ITEM_TYPE.createItemHandle(currentSnapshotUUID, null);
        } else {
            // Thrown when no earlier qualifying build exists, for example on the first build of a
            // definition.
            throw new TeamBuildException(AntMessages.GenerateChangeLogTask_BEFORE_NO_SNAPSHOT);
        }
    }
    
    /**
     * Each helper pairs an attribute name with its value for binding into error messages.
     */
    private String[] getCurrentSnapshotUUIDStrings() {
        return new String[] {CURRENT_SNAPSHOT_UUID, fCurrentSnapshotUUID};
    }
    
    private String[] getCurrentSnapshotNameStrings() {
        return new String[] {CURRENT_SNAPSHOT_NAME, fCurrentSnapshotName};
    }
    
    private String[] getCurrentBuildResultUUIDStrings() {
        return new String[] {CURRENT_BUILD_RESULT_UUID, fCurrentBuildResultUUID};
    }
    
    private String[] getBeforeSnapshotUUIDStrings() {
        return new String[] {BEFORE_SNAPSHOT_UUID, fBeforeSnapshotUUID};
    }
    
    private String[] getBeforeSnapshotNameStrings() {
        return new String[] {BEFORE_SNAPSHOT_NAME, fBeforeSnapshotName};
    }
    
    private String[] getBeforeBuildResultUUIDStrings() {
        return new String[] {BEFORE_BUILD_RESULT_UUID, fBeforeBuildResultUUID};
    }
    
    /**
     * Prefers the UUID pair, matching the precedence in getCurrentSnapshot.
     */
    private String[] getCurrentSnapshotStrings() {
        if (fCurrentSnapshotUUID == null)
            return getCurrentSnapshotNameStrings();
        return getCurrentSnapshotUUIDStrings();
    }
    
    /**
     * Ant calls these setters by attribute name before execution, so the fields are set by the
     * time validation and doExecute run.
     */
    public void setChangeLogFile(File changeLogFile) {
        fChangeLogFile = changeLogFile;
    }
    
    public void setBeforeSnapshotUUID(String beforeSnapshotUUID) {
        fBeforeSnapshotUUID = beforeSnapshotUUID;
    }
    
    public void setBeforeSnapshotName(String beforeSnapshotName) {
        fBeforeSnapshotName = beforeSnapshotName;
    }

    public void setBeforeBuildResultUUID(String beforeBuildResultUUID) {
        fBeforeBuildResultUUID = beforeBuildResultUUID;
    }

    public void setCurrentSnapshotUUID(String currentSnapshotUUID) {
        fCurrentSnapshotUUID = currentSnapshotUUID;
    }

    public void setCurrentSnapshotName(String currentSnapshotName) {
        fCurrentSnapshotName = currentSnapshotName;
    }

    public void setCurrentBuildResultUUID(String currentBuildResultUUID) {
        fCurrentBuildResultUUID = currentBuildResultUUID;
    }
    
    public void setShowFileChanges(boolean showFileChanges) {
        fShowFileChanges = showFileChanges;
    }

}
