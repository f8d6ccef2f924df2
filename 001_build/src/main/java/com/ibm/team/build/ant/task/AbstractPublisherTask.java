package com.ibm.team.build.ant.task;

import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.common.UUID;

import java.util.List;

import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Base of the tasks that publish to a build result.
 */
public abstract class AbstractPublisherTask extends AbstractTeamBuildTask {

    public static final String BUILD_RESULT_UUID = "buildResultUUID"; //$NON-NLS-1$

    private String fBuildResultUUID = null;
    private BuildStatusAttribute fStatus = null;

    /**
     * The status of what is published: one of the build statuses.
     */
    public static class BuildStatusAttribute extends EnumeratedAttribute {

        @Override
        public String[] getValues() {
            BuildStatus[] statuses = BuildStatus.values();
            String[] values = new String[statuses.length];
            for (int i = 0; i < statuses.length; i++) {
                values[i] = statuses[i].name();
            }
            return values;
        }

        public BuildStatus getBuildStatus() {
            return BuildStatus.valueOf(getValue());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void collectAntAttributes(List antAttributes) {
        antAttributes.add(new UUIDAntAttribute(BUILD_RESULT_UUID, fBuildResultUUID, true));
    }

    /**
     * @return the build result to publish to
     */
    protected IBuildResultHandle getBuildResultHandle() {
        return (IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(fBuildResultUUID), null);
    }

    /**
     * @return the status of what is published, OK when none was given
     */
    protected BuildStatus getBuildStatus() {
        return (fStatus == null) ? BuildStatus.OK : fStatus.getBuildStatus();
    }

    public void setBuildResultUUID(String buildResultUUID) {
        fBuildResultUUID = buildResultUUID;
    }

    public void setStatus(BuildStatusAttribute status) {
        fStatus = status;
    }
}
