/*
 * Generates an XML build report and publishes it to the build result. doExecute picks an output
 * directory, then passes the buildable list, the generated output properties, the build map links,
 * the return codes and the sets of successful and failed file UUIDs to a report generator. It then
 * publishes the file and, when any failure was recorded, a separate failed-build report. The link,
 * return-code and failure data come from shared collection instances, so the report only reflects
 * what earlier tasks added before this one runs. collectAntAttributes hands the four attribute
 * values to the base class.
 */
package com.ibm.teamp.build.ant.ibmi.tasks;

import com.ibm.team.build.ant.task.AbstractTeamBuildTask;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.enterprise.build.ant.internal.utils.BuildReportUtils;
import com.ibm.team.enterprise.build.ant.tasks.AbstractCompileTask;
import com.ibm.team.enterprise.build.ant.types.resources.BuildMapLinkCollection;
import com.ibm.team.enterprise.build.ant.types.resources.BuildableResource;
import com.ibm.team.enterprise.build.ant.types.resources.FailedBuildableResourceCollection;
import com.ibm.team.enterprise.build.common.buildreport.BuildMapLinkResource;
import com.ibm.team.enterprise.build.common.buildreport.BuildReportGenerator;
import com.ibm.team.enterprise.build.common.buildreport.ReturnCodeResource;
import com.ibm.team.enterprise.build.common.buildreport.ReturnCodeResourceCollection;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.BuildException;

public class BuildReportTask extends AbstractTeamBuildTask  {
	
	//Task attributes;
	private static final String BUILDABLE_LIST_ATTRIBUTE = "buildableList";  //$NON-NLS-1$
	private static final String LOAD_DIR_ATTRIBUTE = "loadDir";  //$NON-NLS-1$
	private static final String BUILD_RESULT_UUID_ATTRIBUTE = "buildResultUUID";  //$NON-NLS-1$
	private static final String PREVIEW_ATTRIBUTE = "preview";  //$NON-NLS-1$
	private static final String JAVA_IO_TMPDIR = "java.io.tmpdir";  //$NON-NLS-1$
	private String loadDir;
	private File fBuildableList;
	private String buildResultUUID;
	private boolean preview;
	
	


	/**
	 * Adds task Attributes
	 */
	protected void collectAntAttributes(List antAttributes) {
		// Registers each attribute with its current value: the buildable list as a file attribute,
		// preview as a boolean, and the other two as plain strings.
		antAttributes.add(new AbstractTeamBuildTask.FileAntAttribute(BUILDABLE_LIST_ATTRIBUTE, getBuildableList(), true, true));
		antAttributes.add(new AbstractTeamBuildTask.AntAttribute(LOAD_DIR_ATTRIBUTE, getLoadDir(), true));
		antAttributes.add(new AbstractTeamBuildTask.AntAttribute(BUILD_RESULT_UUID_ATTRIBUTE, getBuildResultUUID(), true));
		antAttributes.add(new AbstractTeamBuildTask.BooleanAntAttribute(PREVIEW_ATTRIBUTE, isPreview(), true));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void doExecute() throws Exception {
		
		// Without loadDir the report goes to the JVM temporary directory; with loadDir "/work" the
		// output is "/work/buildReport.xml".
		String tmpdir;
		if (getLoadDir() == null)
			tmpdir = System.getProperty(JAVA_IO_TMPDIR);
		else
			tmpdir = getLoadDir();
		File outfile = new File(new File(tmpdir), "buildReport.xml");
		// Loaded outside the try block, so a failure here propagates as thrown rather than wrapped
		// in BuildException.
		Properties outputsProperties = BuildableResource.loadGeneratedOutputProperties(getProject());
    	try {
    		Map<String, ? extends Map<String, List<BuildMapLinkResource>>> componentsBuildMapLinks = BuildMapLinkCollection.getInstance().getResources();
    		Map<String, ? extends Map<String, List<ReturnCodeResource>>> componentsReturnCodes = ReturnCodeResourceCollection.getInstance().getResources();
    		// Boolean.valueOf gives false when the property is missing or holds any text other
    		// than "true" in any case.
    		boolean isPersonalBuild = Boolean.valueOf(getProject().getProperty(IBuildResult.PROPERTY_PERSONAL_BUILD));
    		// The raw Map and Set casts let the wildcard-typed maps and the failed UUID set be
    		// passed to the generator, which is why unchecked and rawtypes warnings are
    		// suppressed.
    		BuildReportGenerator buildReportGenerator = new BuildReportGenerator(fBuildableList, outfile, getProject()
				.getProperty("team.enterprise.scm.resourcePrefix"), outputsProperties,(Map)componentsBuildMapLinks,(Map)componentsReturnCodes
				, AbstractCompileTask.fileUUIDsBuiltSuccessfully, (Set)FailedBuildableResourceCollection.getInstance().getFailedUUIDSet(), isPreview(),isPersonalBuild);

    		buildReportGenerator.run();
    		// Publishing follows run because it reads the file the generator has just written.
    		BuildReportUtils.publishBuildReport(outfile, getProject(),buildResultUUID,isPreview());
    		
			// The failed-build report is produced only when the shared failed collection holds at
			// least one entry.
			if (FailedBuildableResourceCollection.getInstance().getSize() > 0) {
				BuildReportUtils.generateFailedBuildReport(getProject(),buildResultUUID);
			}
    	}
    	catch (Exception e) {
    		// Every exception from generating or publishing leaves the task as a BuildException.
    		throw new BuildException(e);
    	}
	}
	
	
	public File getBuildableList() {
		return fBuildableList;
	}
	
	public void setBuildableList(File buildableList) {
		fBuildableList = buildableList;
	}
	
	public String getLoadDir() {
		return loadDir;
	}
	
	public void setLoadDir(String loadDir) {
		this.loadDir = loadDir;
	}

	public String getBuildResultUUID() {
		return buildResultUUID;
	}

	public void setBuildResultUUID(String buildResultUUID) {
		this.buildResultUUID = buildResultUUID;
	}
	
	public boolean isPreview() {
		return preview;
	}
	
	public void setPreview(boolean preview) {
		this.preview = preview;
	}
}
