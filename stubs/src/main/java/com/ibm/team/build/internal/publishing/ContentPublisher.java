// Stand-in for the Jazz build service (not available here): publishes a file's content to a build result.
package com.ibm.team.build.internal.publishing;

import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stores a file in the repository and adds it to a build result as a
 * contribution of the given type (a log, an artifact, ...).
 */
public class ContentPublisher {

	private final String typeId;
	private final String fileLocation;
	private final String label;

	public ContentPublisher(String typeId, String fileLocation, String label, String contentType, String characterEncoding) {
		this.typeId = typeId;
		this.fileLocation = fileLocation;
		this.label = label;
	}

	/**
	 * @return the contribution added to the build result
	 */
	public IBuildResultContribution publish(IBuildResultHandle buildResult, BuildStatus status, ITeamRepository repository)
			throws TeamRepositoryException {
		IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
		contribution.setExtendedContributionTypeId(typeId);
		contribution.setLabel(label);
		contribution.setStatus(status);
		contribution.setImpactsPrimaryResult(false);
		initializeContribution(contribution, repository);
		ClientFactory.getTeamBuildClient(repository).addBuildResultContribution(buildResult, contribution, null);
		return contribution;
	}

	/**
	 * Gives the contribution the file's content and name.
	 */
	protected void initializeContribution(IBuildResultContribution contribution, ITeamRepository repository)
			throws TeamRepositoryException {
		contribution.setExtendedContributionData(getFileContent(repository));
		contribution.setExtendedContributionProperty(IBuildResultContribution.PROPERTY_NAME_FILE_NAME, new File(fileLocation).getName());
	}

	/**
	 * @return the file's content, stored in the repository
	 */
	protected IContent getFileContent(ITeamRepository repository) throws TeamRepositoryException {
		try {
			UUID id = ((FileTeamRepository) repository).store().storeContent(Files.readAllBytes(new File(fileLocation).toPath()));
			return () -> id;
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot read " + fileLocation, e); //$NON-NLS-1$
		}
	}
}
