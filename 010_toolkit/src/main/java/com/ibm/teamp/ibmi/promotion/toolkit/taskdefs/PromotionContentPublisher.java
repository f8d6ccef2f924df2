/*
 * Content publisher for a build result artifact that stores the file's content together with an
 * explicit file name property. When no file name is given, initializeContribution falls back to
 * the last segment of the file location.
 */
package com.ibm.teamp.ibmi.promotion.toolkit.taskdefs;

import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.internal.publishing.ContentPublisher;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.File;

public class PromotionContentPublisher extends ContentPublisher
{
    private String fFileName = null;
    private String fFileLocation = null;

    public PromotionContentPublisher(String typeId, String fileLocation,
            String label, String contentType, String characterEncoding, String fileName)
    {
        super(typeId, fileLocation, label, contentType, characterEncoding);
        fFileName = fileName;
        fFileLocation = fileLocation;
    }

    protected void initializeContribution(IBuildResultContribution contribution, ITeamRepository teamRepository)
            throws TeamRepositoryException
    {
        // The contribution data is the file content loaded through the repository;
        // FinalizePromotedBuildMaps passes promotionReport.xml as the name.
        contribution.setExtendedContributionData(getFileContent(teamRepository));
        contribution.setExtendedContributionProperty(IBuildResultContribution.PROPERTY_NAME_FILE_NAME, 
                (fFileName == null) ? new File(fFileLocation).getName() : fFileName);
    }   
}
