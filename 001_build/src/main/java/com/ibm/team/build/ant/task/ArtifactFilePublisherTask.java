/*
 * Publishes the task's file to a build result as an artifact: the content publisher base supplies
 * the file, label, content type and encoding, and this class picks the artifact contribution id.
 */
package com.ibm.team.build.ant.task;

import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.internal.ant.AbstractContentPublisherTask;
import com.ibm.team.build.internal.publishing.ContentPublisher;

/**
 * Publishes a file to a build result as an artifact.
 */
public class ArtifactFilePublisherTask extends AbstractContentPublisherTask {

    @Override
    protected ContentPublisher getContentPublisher() {
        // Built from the attribute values at run time, so filePath must be set before the task
        // runs.
        return new ContentPublisher(IBuildResultContribution.ARTIFACT_EXTENDED_CONTRIBUTION_ID, getFile().getAbsolutePath(),
                getLabel(), getContentType(), getCharacterEncoding());
    }
}
