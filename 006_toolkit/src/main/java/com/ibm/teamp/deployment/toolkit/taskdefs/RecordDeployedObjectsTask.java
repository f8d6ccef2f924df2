package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileReader;
import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.enterprise.automation.common.resultcontributions.AutomationResultContribution;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Ant task to record deployed objects into build result contributions for
 * displaying in the deployment result view
 */
public class RecordDeployedObjectsTask extends AbstractIBMiBuildTask {

	/**
	 * Assigned only in execute. When getAS400 returns null the whole task is skipped.
	 */
	private AS400 connection;
	private String localPackageDir;

	/**
	 * Set only through setObjectType. It defaults to false, so without that attribute the
	 * packaging branch runs.
	 */
	private boolean isDeployment;
	
	/**
	 * Records the package manifest entries as build result contributions.
	 * 
	 * @throws BuildException If an error occurs while recording the build result contributions.
	 */
	public void execute() throws BuildException {
		if(connection == null) {
			connection = getAS400();
		}
		Project proj = getProject();
		
		// An explicit localPackageDir attribute wins. The project property is read only when the
		// attribute was not given.
		if (localPackageDir == null) {
			localPackageDir = proj.getProperty("team.deploy.common.localPackageRoot.dir");
		}
		
		// Always joined with "/" because the list is read through the IBM i integrated file
		// system. For example, dir /pkg/P1 gives /pkg/P1/package.mf.lst.
		String packageManifestFileList = localPackageDir + "/" + "package.mf" + ".lst";
		
		// With no connection or no manifest file nothing is recorded and the task still succeeds.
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
						
						if (isDeployment) {
							// This project-level and build-type level property defines the group name shown in the UI
							summaryContribution.setLabel(proj.getProperty("team.deploy.common.filesystem"));
							summaryContribution.setExtendedContributionTypeId(
									AutomationResultContribution.DEPLOYMENT_OVERVIEW_EXTENDED_CONTRIBUTION_ID);
							
							// populate properties required for the overview table columns
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_APPLICATION_NAME, 
									proj.getProperty("team.deploy.common.applicationName"));	// TODO application name / env name / path (see *LOAD column)
							
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_VERSION, 
									proj.getProperty("team.deploy.common.version"));
							
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_DESCRIPTION, 
									proj.getProperty("team.deploy.common.applicationDescription"));
							
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_HOST_NAME, 
									"Unknown");	// TODO get the actual server name / group name for *LOAD
							
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_PACKAGE_DIR,
									localPackageDir);
							
							// XXX overload the 'timestamp' property here to provide the desired deployment batch identifier
							// if we're a complete package deploy we want to key off the new deploy timestamp, else use the update timestamp
							if (Boolean.parseBoolean(proj.getProperty("team.deploy.common.isCompletePackage"))) {
								// parseBoolean returns false for a missing property or any text
								// other than "true" in any case, so those cases fall through to
								// the update timestamp.
								summaryContribution.setExtendedContributionProperty(
										AutomationResultContribution.PROPERTY_NAME_TIMESTAMP, 
										proj.getProperty("team.deploy.common.newDeployTimeStamp"));
							}
							else {	// must be a Complete Package Update (Delta package) ..just use the timestamp:
								summaryContribution.setExtendedContributionProperty(
										AutomationResultContribution.PROPERTY_NAME_TIMESTAMP, 
										proj.getProperty("team.deploy.common.newUpdateDeployTimeStamp"));	
							}
							
							proj.log(summaryContribution.getExtendedContributionProperty(AutomationResultContribution.PROPERTY_NAME_TIMESTAMP));
							
						}
						else {
							// This project-level and build-type level property defines the group name shown in the UI
							summaryContribution.setLabel(proj.getProperty("team.package.common.filesystem"));
							summaryContribution.setExtendedContributionTypeId(
									AutomationResultContribution.PACKAGING_OVERVIEW_EXTENDED_CONTRIBUTION_ID);
							
							// populate properties required for the overview table columns
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_APPLICATION_NAME, 
									proj.getProperty("team.package.common.applicationName"));	// TODO get these properties into the log
							
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_VERSION, 
									proj.getProperty("team.package.common.version"));
							
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_DESCRIPTION, 
									proj.getProperty("team.package.common.applicationDescription"));
							
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_HOST_NAME, 
									"Unknown");	// TODO get the server name for *LOAD
							
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_PACKAGE_DIR,
									localPackageDir);
							
							// XXX overload the 'timestamp' property here to provide the desired deployment batch identifier
							String timestamp = localPackageDir.substring(localPackageDir.lastIndexOf(File.separator) + 2);
							// The identifier is the last path segment minus its first character,
							// since +2 skips the separator and one more character. For example,
							// /pkg/T1700 with a "/" separator gives 1700. With no separator,
							// lastIndexOf returns -1 and only the first character is dropped.
							summaryContribution.setExtendedContributionProperty(
									AutomationResultContribution.PROPERTY_NAME_TIMESTAMP, 
									timestamp);
							
							proj.log(timestamp);
						}
						
						// add the summary contribution first so it appears at the 'top' of the result list
						contributions.add(summaryContribution);
						
						// Each manifest line becomes one row labelled with the raw line, blank
						// lines included. Rows follow file order after the summary.
						while ( (mfLine = reader.readLine()) != null) {
							IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
							
							if (isDeployment) {
								contribution.setExtendedContributionTypeId(
										AutomationResultContribution.DEPLOYED_OBJECT_EXTENDED_CONTRIBUTION_ID);
							}
							else {
								contribution.setExtendedContributionTypeId(
										AutomationResultContribution.PACKAGED_OBJECT_EXTENDED_CONTRIBUTION_ID);
							}
							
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
						// All rows are sent in one call after the whole file is read, so a read
						// failure sends nothing. An empty manifest still sends the summary row.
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
				// Every failure, including one from close, surfaces as a BuildException wrapping
				// the cause.
				throw new BuildException(e);
			}
		}
	}

	public void setLocalPackageDir(String string) {
		localPackageDir = string;
	}
	
	/**
	 * @param string	deployObject or packageObject
	 */
	public void setObjectType(String string) {
		// This is an exact, case-sensitive match. Any other value selects packaging, and a null
		// value throws.
		isDeployment = string.equals("deployObject");
	}

}
