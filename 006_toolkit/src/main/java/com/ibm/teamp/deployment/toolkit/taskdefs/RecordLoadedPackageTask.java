package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.enterprise.automation.common.resultcontributions.AutomationResultContribution;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Records a single load overview row. Unlike the object tasks it reads no manifest and adds no
 * per-object rows.
 */
public class RecordLoadedPackageTask extends AbstractIBMiBuildTask {

	private AS400 connection;
	private String localPackageDir;
	
	/**
	 * Records the loaded package as a build result contribution.
	 * 
	 * @throws BuildException If an error occurs while recording the build result contribution.
	 */
	public void execute() throws BuildException {
		if(connection == null) {
			connection = getAS400();
		}
		Project proj = getProject();
		
		if (localPackageDir == null) {
			// This value feeds both the package dir column and the batch identifier, so it must
			// come from the attribute or the project property.
			localPackageDir = proj.getProperty("team.deploy.common.localPackageRoot.dir");
		}
		
		IBuildResultContribution summaryContribution = BuildItemFactory.createBuildResultContribution();
		
		// This project-level and build-type level property defines the group name shown in the UI
		summaryContribution.setLabel(proj.getProperty("team.deploy.common.filesystem"));
		summaryContribution.setExtendedContributionTypeId(
				AutomationResultContribution.LOAD_OVERVIEW_EXTENDED_CONTRIBUTION_ID);
		
		// populate properties required for the overview table columns
		summaryContribution.setExtendedContributionProperty(
				AutomationResultContribution.PROPERTY_NAME_APPLICATION_NAME, 
				proj.getProperty("team.deploy.common.applicationName"));	// TODO get these properties into the log
		
		summaryContribution.setExtendedContributionProperty(
				AutomationResultContribution.PROPERTY_NAME_VERSION, 
				proj.getProperty("team.deploy.common.version"));
		
		summaryContribution.setExtendedContributionProperty(
				AutomationResultContribution.PROPERTY_NAME_DESCRIPTION, 
				proj.getProperty("team.deploy.common.applicationDescription"));
		
		summaryContribution.setExtendedContributionProperty(
				AutomationResultContribution.PROPERTY_HOST_NAME, 
				"Unknown");	// TODO get the server name for *LOAD
		
		summaryContribution.setExtendedContributionProperty(
				AutomationResultContribution.PROPERTY_PACKAGE_DIR,
				localPackageDir);
		
		// XXX overload the 'timestamp' property here to provide the desired deployment batch identifier
		String timestamp = localPackageDir.substring(localPackageDir.lastIndexOf(File.separator) + 2);
		// Same derivation as the packaging overview: drop everything up to the last File.separator
		// plus one character. For example, /pkg/T1700 gives 1700.
		summaryContribution.setExtendedContributionProperty(
				AutomationResultContribution.PROPERTY_NAME_TIMESTAMP, 
				timestamp);
		
		try {
			ClientFactory.getTeamBuildClient(getTeamRepository()).addBuildResultContribution(
					getBuildResult(),
					summaryContribution,
					getProgressMonitor());
		} catch (Exception e) {
			// Repository and submission failures surface as a BuildException wrapping the cause.
			throw new BuildException(e);
		}
	}

	public void setLocalPackageDir(String string) {
		localPackageDir = string;
	}

}
