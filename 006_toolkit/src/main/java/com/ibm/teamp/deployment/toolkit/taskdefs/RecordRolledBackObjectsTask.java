package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileReader;
import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.enterprise.automation.common.resultcontributions.AutomationResultContribution;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Ant task to record rolled back objects into build result contributions.
 */
public class RecordRolledBackObjectsTask extends AbstractIBMiBuildTask {

	private AS400 connection;
	private String localPackageDir;

	
	/**
	 * Records the package manifest entries as rollback build result contributions.
	 * 
	 * @throws BuildException If an error occurs while recording the build result contributions.
	 */
	public void execute() throws BuildException {
		if(connection == null) {
			connection = getAS400();
		}
		Project proj = getProject();
		
		if (localPackageDir == null) {
			localPackageDir = proj.getProperty("team.deploy.common.localPackageRoot.dir");
		}
		
		// Always joined with "/" since the list is read over the IBM i file system. For example,
		// /pkg/P1 gives /pkg/P1/package.mf.lst.
		String packageManifestFileList = localPackageDir + "/" + "package.mf" + ".lst";
		
		// With no connection or no manifest file nothing is recorded and the task does not fail.
		if (connection != null) {
			List<IBuildResultContribution> contributions = new ArrayList<IBuildResultContribution>();
			try {
				IFSFile mf = new IFSFile(connection, packageManifestFileList);
				if (mf.exists()) {
					BufferedReader reader = new BufferedReader(new IFSFileReader(mf));
					String mfLine = null;
					try {
						// create 1 overall contribution
						IBuildResultContribution summaryContribution = BuildItemFactory.createBuildResultContribution();
						
						// This project-level and build-type level property defines the group name shown in the UI
						summaryContribution.setLabel(proj.getProperty("team.deploy.common.filesystem"));
						summaryContribution.setExtendedContributionTypeId(
								AutomationResultContribution.ROLLBACK_OVERVIEW_EXTENDED_CONTRIBUTION_ID);
						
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
						
						// Only the package dir varies per run here. The timestamp below is a
						// constant, so every rollback summary carries the same batch identifier
						// whatever the package.
						summaryContribution.setExtendedContributionProperty(
								AutomationResultContribution.PROPERTY_PACKAGE_DIR,
								localPackageDir);
						
						// XXX overload the 'timestamp' property here with a fixed batch identifier
						summaryContribution.setExtendedContributionProperty(
								AutomationResultContribution.PROPERTY_NAME_TIMESTAMP, 
								"1297106555625");
						
						// add the summary contribution first so it appears at the 'top' of the result list
						contributions.add(summaryContribution);
						
						// One row per manifest line, labelled with the raw line, in file order
						// after the summary.
						while ( (mfLine = reader.readLine()) != null) {
							IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
							
							contribution.setExtendedContributionTypeId(
									AutomationResultContribution.DEPLOYED_OBJECT_EXTENDED_CONTRIBUTION_ID); // deployed-object type reused for rollback entries
							contribution.setLabel(mfLine);
							
							// TODO populate real values for these properties
							contribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_OBJECTTYPE, 
									" ");	
							
							contribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_CONTAINER,
									" ");
							
							contribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_OBJECTSUBTYPE,
									" ");
							
							contribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_LAST_MODIFIED,
									" ");
							
							contributions.add(contribution);
						}
						// Sent as one batch only after the whole file is read. An empty manifest
						// sends just the summary row.
						ClientFactory.getTeamBuildClient(getTeamRepository()).addBuildResultContributions(
								getBuildResult(),
								(IBuildResultContribution[])
									(contributions.toArray(new IBuildResultContribution[contributions.size()])),
								getProgressMonitor());
					} finally {
						reader.close();
					}
				}
			} catch (Exception e) {
				// Any failure, including closing the reader, is rethrown wrapped in a
				// BuildException.
				throw new BuildException(e);
			}
		}
	}

	public void setLocalPackageDir(String string) {
		localPackageDir = string;
	}

}
