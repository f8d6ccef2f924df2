package com.ibm.team.build.ant.task;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.team.build.internal.ant.AntMessages;
import com.ibm.team.build.internal.scm.BuildWorkspaceDescriptor;
import com.ibm.team.build.internal.scm.SourceControlUtility;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IBaselineHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.osgi.util.NLS;

/**
 * This Ant Task determines the last modified times for the source directory
 * of the given workspace and writes them out as a properties file, each key
 * mapped to a GMT timestamp.
 * 
 * Optionally, this task can also write a second properties file mapping the
 * UUID of each folder to the UUID of its last modified baseline.
 */
public final class TeamLastModifiedTask extends AbstractTeamBuildTask {
	
	public static final String WORKSPACE_NAME = "workspaceName"; //$NON-NLS-1$
	public static final String WORKSPACE_UUID = "workspaceUUID"; //$NON-NLS-1$
	public static final String SOURCE_DIRECTORY = "sourceDirectory"; //$NON-NLS-1$
	public static final String OUTPUT_PROPERTIES_FILE = "outputPropertiesFile"; //$NON-NLS-1$
	public static final String RAW_OUTPUT_PROPERTIES_FILE = "rawOutputPropertiesFile"; //$NON-NLS-1$
	public static final String TIMESTAMP_FORMAT = "timestampFormat"; //$NON-NLS-1$
	
	private String fWorkspaceName = null;
	private String fWorkspaceUUID = null;
	private File fSourceDirectory = null;
	private File fOutputPropertiesFile = null;
	private File fRawOutputPropertiesFile = null;
	/**
	 * The default pattern keeps minutes and drops seconds, so two changes within the same minute
	 * get the same value.
	 */
	private String fTimestampFormat = "yyyyMMddHHmm"; //$NON-NLS-1$

    /**
     * The two workspace attributes are not required individually; validateAttribute requires
     * exactly one of them.
     */
    protected void collectAntAttributes(List antAttributes) {
		antAttributes.add(new AntAttribute(WORKSPACE_NAME, fWorkspaceName, false));
		antAttributes.add(new UUIDAntAttribute(WORKSPACE_UUID, fWorkspaceUUID, false));
		antAttributes.add(new FileAntAttribute(SOURCE_DIRECTORY, fSourceDirectory, true, true));
		antAttributes.add(new FileAntAttribute(OUTPUT_PROPERTIES_FILE, fOutputPropertiesFile, true, false));
		antAttributes.add(new FileAntAttribute(RAW_OUTPUT_PROPERTIES_FILE, fRawOutputPropertiesFile, false, false));
		antAttributes.add(new AntAttribute(TIMESTAMP_FORMAT, fTimestampFormat, false));
    }
    
	/**
	 * FileSystemCore is started before any repository or workspace lookup and is shut down only
	 * after both property files are written.
	 */
	protected void doExecute() throws Exception {
		FileSystemCore.startUp();
        ITeamRepository teamRepository = getTeamRepository();
		BuildWorkspaceDescriptor workspace = new BuildWorkspaceDescriptor(teamRepository, fWorkspaceUUID, fWorkspaceName);
        IWorkspace ws = workspace.getWorkspace(getRepositoryManager(), getProgressMonitor());
        if (isVerbose()) {
        	String message = NLS.bind(AntMessages.TeamLastModificationTask_CALCULATING_LAST_MODIFIED, fSourceDirectory.getAbsolutePath());
        	log(message);
        }
        try {
            // Load the last modified times for the source directory
            Map<String, Date> lastModifiedTimes = SourceControlUtility.getLastModifiedTimes(teamRepository, fSourceDirectory, ws, getProgressMonitor());
            createPropertiesFile(lastModifiedTimes);
            // The second repository query runs only when a raw output file is set, so leaving it
            // unset skips that work.
            if (fRawOutputPropertiesFile != null) {
            	Map<IFolderHandle, IBaseline> lastModifiedBaselines = SourceControlUtility.getLastModifiedBaselines(teamRepository, fSourceDirectory, ws, getProgressMonitor());
            	createRawPropertiesFile(lastModifiedBaselines);
            }
        } finally {
        	// This runs even when calculating or writing fails, so the file system client is not
        	// left running.
        	FileSystemCore.shutDown();
        }
	}

	private void createPropertiesFile(Map<String, Date> lastModifiedTimes) throws IOException {
		Properties properties = new Properties();
		// The pattern comes from the build script. ICU rejects a malformed pattern with
		// IllegalArgumentException before any file is opened.
		SimpleDateFormat format = new SimpleDateFormat(fTimestampFormat);
		// GMT is fixed so the same change formats the same way on every build machine, whatever
		// its local time zone.
		format.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
		for (String key : lastModifiedTimes.keySet()) {
			Date date = lastModifiedTimes.get(key);
			// Every value in the map must be non-null. The time is passed as a millisecond count,
			// which the formatter accepts as a Number.
			properties.put(key, format.format(date.getTime()));
		}
		FileOutputStream outputStream = new FileOutputStream(fOutputPropertiesFile);
		try {
			// Key order in the stored file is not stable between runs, because Properties is hash
			// based. A date comment line is still written even though the comment is null.
			properties.store(outputStream, null);
		} finally {
			try {
            	// A failed close is swallowed, but a failure in store still propagates to the
            	// caller.
            	outputStream.close();
            } catch (IOException e) {
                // ignore
            }
		}
	}

	private void createRawPropertiesFile(Map<IFolderHandle, IBaseline> lastModifiedBaselines) throws IOException {
		Properties properties = new Properties();
		for (IFolderHandle key : lastModifiedBaselines.keySet()) {
			// Only the item ID of each baseline is used.
			IBaselineHandle baselineHandle = (IBaselineHandle) lastModifiedBaselines.get(key);
			// Both sides are written as bare UUID strings. A repeated folder UUID would keep only
			// the last baseline written.
			properties.put(key.getItemId().getUuidValue(), baselineHandle.getItemId().getUuidValue());
		}
		FileOutputStream outputStream = new FileOutputStream(fRawOutputPropertiesFile);
		try {
			properties.store(outputStream, null);
		} finally {
			try {
            	outputStream.close();
            } catch (IOException e) {
                // ignore
            }
		}
	}
	
	/**
	 * Validate that users have provided exactly one of a workspace name or UUID.
	 * 
	 * @param theAttribute
	 *            {@link AntAttribute} indicating the attribute to validate.
	 * 
	 * @throws IllegalAntAttributeException
	 *             if the value of the passed attribute is illegal
	 */
	protected void validateAttribute(AntAttribute theAttribute) throws IllegalAntAttributeException {
		// Both checks run whenever either workspace attribute is validated, so giving both or
		// neither is rejected whichever attribute is checked first.
		if (isAttribute(theAttribute, WORKSPACE_NAME) || isAttribute(theAttribute, WORKSPACE_UUID)) {
			if (fWorkspaceName != null && fWorkspaceUUID != null)
				throw new IllegalAntAttributeException(NLS.bind(AntMessages.TeamFetchTask_ILLEGAL_TO_SPECIFY_WORKSPACE_NAME_AND_UUID, new String[] { WORKSPACE_NAME, WORKSPACE_UUID }));
			if (fWorkspaceName == null && fWorkspaceUUID == null)
				throw new IllegalAntAttributeException(NLS.bind(AntMessages.TeamFetchTask_WORKSPACE_REQUIRED, new String[] { WORKSPACE_NAME, WORKSPACE_UUID }));
		}
		// The generic checks from the superclass always run after the workspace rule.
		super.validateAttribute(theAttribute);
	}
		
	/**
	 * Set the value of the sourceDirectory property.
	 * 
	 * @param sourceDirectory
	 *            The file directory to search.
	 */
	public void setSourceDirectory(File sourceDirectory) {
		fSourceDirectory = sourceDirectory;
	}

	/**
	 * Set the value of the outputPropertiesFile property.
	 * 
	 * @param propertiesFile
	 *            The file into which to output the properties.
	 */
	public void setOutputPropertiesFile(File propertiesFile) {
		fOutputPropertiesFile = propertiesFile;
	}

	/**
	 * Set the value of the rawOutputPropertiesFile property.
	 * 
	 * @param propertiesFile
	 *            The raw file into which to output the properties.
	 */
	public void setRawOutputPropertiesFile(File propertiesFile) {
		fRawOutputPropertiesFile = propertiesFile;
	}

	/**
	 * Set the value of the timestampFormat property.
	 * 
	 * @param format
	 *            The date format.
	 */
	public void setTimestampFormat(String format) {
		fTimestampFormat = format;
	}

	/**
	 * Set the value of the workspaceName property.
	 * 
	 * @param workspaceName
	 *            The workspace to load from.
	 */
	public void setWorkspaceName(String workspaceName) {
		fWorkspaceName = workspaceName;
	}

	/**
	 * Set the value of the workspaceUUID property.
	 * 
	 * @param workspaceUUID
	 *            The workspace to load from.
	 */
	public void setWorkspaceUUID(String workspaceUUID) {
		fWorkspaceUUID = workspaceUUID;
	}
}
