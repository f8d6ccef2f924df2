/*
 * Moves files by FTP between a folder reachable from the machine running the build and a folder on
 * a target IBM i, as an Ant task. execute first fills any attribute still unset from project
 * properties and opens the target connection if needed. It then lists names matching each filter
 * on the source side: the first system when pushing, the target when pulling. The names go into
 * fileObjects, and performTransfer puts or gets each one through the target session. Pre commands
 * run on the first connection before the transfer and post commands after it, so setters and
 * nested elements must be applied before execute.
 */
package com.ibm.teamp.deployment.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400FTP;
import com.ibm.iant.IBMiRemoteCommandUtils;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;
import com.ibm.iant.types.IBMiRemoteCommand;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

public class IBMiLoadTask extends AbstractIBMiCommandTask {

	/**
	 * Filled by createPre and createPost, then handed to the remote command utility before and
	 * after the transfer.
	 */
	private Vector<IBMiRemoteCommand> beforeCommands = new Vector<IBMiRemoteCommand>();
	private Vector<IBMiRemoteCommand> afterCommands = new Vector<IBMiRemoteCommand>();

	private String localFolder = null;
	private String remoteFolder = null;
	private String mountedDrivePrefix = null;
	/**
	 * A value of -1 (or null for strings) means unset, so updateTaskAttributesWithProperties may
	 * replace it from a property; push ends up as YES or NO there.
	 */
	private int dataTransferType = -1;
	private int port = -1;
	private int bufferSize = -1;
	private int push = -1;
	private Vector<FileFilter> fileFilters = new Vector<FileFilter>();
	/**
	 * Names collected from every filter; as a set, a file matched by two filters is transferred
	 * once.
	 */
	private HashSet<String> fileObjects = new HashSet<String>();

	private final int YES = 1;
	private final int NO = 0;
	private final int BINARY = 1;
	private final int ASCII = 0;
	private final String SLASH = "/";

	private AS400 connection = null;
	private AS400 remoteTargetConnection = null;

	private String remoteHostname = null;
	private String remoteUserid = null;
	private String remotePassword = null;

	@Override
	public void execute() {

		// Keeps a connection already created by setLocalHostCredentials, otherwise takes the base
		// class's.
		if (connection == null)
			connection = getAS400();
		// Runs before the checks below because they read the fields it fills; a non-numeric
		// integer property throws here, outside the try block.
		updateTaskAttributesWithProperties();

		// Builds the target connection only when setTargetHostCredentials has not set one and all
		// three property or attribute values are non-empty.
		if (remoteTargetConnection == null && remoteHostname != null && remoteHostname.length() >= 1
				&& remoteUserid != null && remoteUserid.length() >= 1 && remotePassword != null
				&& remotePassword.length() >= 1) {
			try {
				remoteTargetConnection = new AS400(remoteHostname, remoteUserid, remotePassword);
				remoteTargetConnection.setGuiAvailable(false);
				remoteTargetConnection.connectService(AS400.COMMAND);
			} catch (Exception e) {
				throw new BuildException(Messages.IBMiLoadTask_FAILED_TO_CREATE_IBMI_CONNECTION, e);
			}
		}

		AS400FTP ftpRemote = new AS400FTP(remoteTargetConnection);
		AS400FTP ftpLocal = new AS400FTP(connection);

		// Missing folders log an error and return before any pre or post command runs.
		if (localFolder == null || localFolder.length() < 1 || remoteFolder == null || remoteFolder.length() < 1
				|| fileFilters.size() == 0 || ftpRemote == null) {
			log(Messages.IBMiLoadTask_MISSING_REQUIRED_ATTRIBUTES, Project.MSG_ERR);
			return;
		}

		try {
			IBMiRemoteCommandUtils.executeIBMiRemoteCommands(beforeCommands, "PRE ", this, connection, false);

			// The port applies only to the target session.
			if (port != -1)
				ftpRemote.setPort(port);

			ftpLocal.connect();
			ftpRemote.connect();

			// The directory checked is on the side files are read from: remoteFolder on the target
			// when pulling, localFolder on the first system when pushing.
			boolean isSourceFolderValid = push == NO ? ftpRemote.setCurrentDirectory(remoteFolder)
					: ftpLocal.setCurrentDirectory(localFolder);
			if (isSourceFolderValid) {
				// Unset or "bin" selects binary; any other value leaves the session's own default
				// mode.
				if (dataTransferType == -1 || dataTransferType == BINARY)
					ftpRemote.setDataTransferType(AS400FTP.BINARY);

				if (bufferSize != -1)
					ftpRemote.setBufferSize(bufferSize);

				for (FileFilter ff : fileFilters) {
					String fn = ff.getFilter();
					String[] fna = null;
					if (push == YES) {
						// Pushing lists names on the first system, in the directory made current
						// above; pulling lists them on the target.
						fna = ftpLocal.ls(fn);
					} else {
						fna = ftpRemote.ls(fn);
					}
					// Builds a verbose trace, e.g. filter "*.SAVF" matching A.SAVF and B.SAVF logs
					// "[*.SAVF]-->[A.SAVF][B.SAVF]".
					String s1 = new StringBuilder("[").append(fn).append("]-->").toString();
					for (String s : fna) {
						fileObjects.add(s);
						s1 = new StringBuilder(s1).append("[").append(s).append("]").toString();
					}
					log(s1, Project.MSG_VERBOSE);
				}

				performTransfer(ftpRemote);

			} else {
				log(NLS.bind(Messages.IBMiLoadTask_SOURCE_FOLDER_MISSING_ABORTING_TRANSFER, push == NO ? remoteFolder
						: localFolder, push == NO ? remoteTargetConnection.getSystemName() : connection
						.getSystemName()), Project.MSG_ERR);
			}
			// Post commands also run when the source folder was missing, but not after an
			// exception.
			IBMiRemoteCommandUtils.executeIBMiRemoteCommands(afterCommands, "POST", this, connection, false);

		} catch (Exception e) {
			// Any failure, including one in pre or post commands, is rethrown as a BuildException.
			log(e.toString());
			throw new BuildException(NLS.bind(Messages.IBMiLoadTask_UNEXPECTED_EXCEPTION_LOADING_OBJECTS, this
					.getClass().getSimpleName()), e);
		}
	}

	/**
	 * Sends or fetches each collected name with the same name on both ends, counting failed
	 * transfers in bad and logging totals at the end.
	 */
	private void performTransfer(AS400FTP ftp) throws IOException {
		int bad = 0;
		// The prefix is used only when longer than one character; e.g. prefix "/mnt/sys1" and
		// localFolder "/pkg" give "/mnt/sys1/pkg".
		String localFileFolder = new StringBuilder((mountedDrivePrefix != null && mountedDrivePrefix.length() > 1) ? mountedDrivePrefix
				: (""))
				.append(localFolder).toString();

		if (push == YES) {
			// Puts use the bare name as the target, so the target must first be in remoteFolder.
			if (ftp.cd(remoteFolder)) {
				for (String s : fileObjects) {
					log("  >> PUT " + s);
					// Adds 1 for each put that returns false; e.g. 5 files with 2 failures log a
					// count of 5 and bad of 2.
					bad = bad + (ftp.put(localFileFolder + SLASH + s, s) ? 0 : 1);
					log("  <<" + ftp.getLastMessage());
				}
				log(NLS.bind(Messages.IBMiLoadTask_TRANSFERED_OBJECTS_FROM_MESSAGE, new Object[] {
						Integer.valueOf(fileObjects.size()), localFileFolder, remoteTargetConnection.getSystemName(),
						remoteFolder, Integer.valueOf(bad) }));
			} else
				log(NLS.bind(Messages.IBMiLoadTask_REMOTE_DESTINATION_DOES_NOT_EXIST_ABORT_MSG, remoteFolder,
						remoteTargetConnection.getSystemName()), Project.MSG_ERR);

		} else {
			File d;
			d = new File(localFileFolder);
			// Creates the local destination if absent; the second check catches a mkdirs that
			// failed.
			if (!d.exists()) {
				d.mkdirs();
			}
			if (d.exists()) {
				for (String s : fileObjects) {
					log("  >> GET " + s);
					bad = bad + (ftp.get(s, localFileFolder + SLASH + s) ? 0 : 1);
					log("  <<" + ftp.getLastMessage());
				}
				log(NLS.bind(Messages.IBMiLoadTask_TRANSFERED_OBJECTS_TO_MESSAGE, new Object[] {
						Integer.valueOf(fileObjects.size()), localFileFolder, remoteTargetConnection.getSystemName(),
						remoteFolder, Integer.valueOf(bad) }));
			} else {
				log(NLS.bind(Messages.IBMiLoadTask_LOAD_DESTINATION_DOES_NOT_EXIST_ABORT_MSG, localFolder), Project.MSG_ERR);
			}
		}
	}

	/**
	 * Fills each attribute still at its unset value from an Ant property, so values given on the
	 * task win.
	 */
	private void updateTaskAttributesWithProperties() {

		if (localFolder == null)
			localFolder = computeInitialStringValue("team.package.dir", "");

		if (remoteFolder == null)
			remoteFolder = computeInitialStringValue("team.deploy.common.loadPackageRoot.dir", "");

		if (mountedDrivePrefix == null)
			mountedDrivePrefix = computeInitialStringValue("team.transfer.ibmi.mountedDrivePrefix", "");

		// Without nested filters, the property gives a single filter, or "*" when that property is
		// empty or missing.
		if (fileFilters.size() == 0) {
			String p = getProject().getProperty("team.transfer.ibmi.fileFilters");

			if (p != null && p.length() > 0) {
				FileFilter c = new FileFilter();
				fileFilters.add(c);
				c.setFilter(p);
			} else {
				FileFilter c = new FileFilter();
				fileFilters.add(c);
				c.setFilter("*");
			}
		}
		if (dataTransferType == -1)
			dataTransferType = computeInitialIntegerValue("team.transfer.ibmi.dataTransferType", -1);

		if (port == -1)
			port = computeInitialIntegerValue("team.transfer.ibmi.port", -1);

		if (push == -1) {
			// Here "true" in any case or "1" means push, unlike setPush, which accepts only
			// "true".
			String p = computeInitialStringValue("team.transfer.ibmi.push", "0").trim();
			push = p.equalsIgnoreCase("true") || p.equals("1") ? YES : NO;
		}

		if (bufferSize == -1)
			bufferSize = computeInitialIntegerValue("team.transfer.ibmi.bufferSize", -1);

		if (remoteHostname == null)
			remoteHostname = computeInitialStringValue("team.deploy.common.load.ftp.hostname", "");

		if (remoteUserid == null)
			remoteUserid = computeInitialStringValue("team.deploy.common.load.ftp.userid", "");

		if (remotePassword == null)
			remotePassword = computeInitialStringValue("team.deploy.common.load.ftp.password", "");
	}

	/**
	 * A missing or empty property gives the default; a non-numeric value throws
	 * NumberFormatException.
	 */
	private int computeInitialIntegerValue(String propertyName, int defaultValue) {
		String p = getProject().getProperty(propertyName);
		return p != null && p.length() > 0 ? Integer.parseInt(p) : defaultValue;
	}

	private String computeInitialStringValue(String propertyName, String defaultValue) {
		String p = getProject().getProperty(propertyName);
		return p != null && p.length() > 0 ? p : defaultValue;
	}


	/**
	 * Ant calls this for each nested fileFilters element; the returned object receives its filter
	 * attribute.
	 */
	public FileFilter createFileFilters() {
		FileFilter c = new FileFilter();
		fileFilters.add(c);
		return c;
	}

	public IBMiRemoteCommand createPost() {
		IBMiRemoteCommand c = new IBMiRemoteCommand();
		afterCommands.add(c);
		return c;
	}

	public IBMiRemoteCommand createPre() {
		IBMiRemoteCommand c = new IBMiRemoteCommand();
		beforeCommands.add(c);
		return c;
	}


	/**
	 * Null or empty values are ignored so the property fallback still applies; the same holds for
	 * the other string setters below.
	 */
	public void setLocalFolder(String localFolder) {
		if (localFolder != null && localFolder.length() > 0) {
			this.localFolder = localFolder;
		}
	}

	public void setRemoteFolder(String remoteFolder) {
		if (remoteFolder != null && remoteFolder.length() > 0) {
			this.remoteFolder = remoteFolder;
		}
	}

	public void setMountedDrivePrefix(String mountedDrivePrefix) {
		if (mountedDrivePrefix != null && mountedDrivePrefix.length() > 0) {
			this.mountedDrivePrefix = mountedDrivePrefix;
		}
	}

	public void setRemoteHostname(String remoteHostname) {
		if (remoteHostname != null && remoteHostname.length() > 0) {
			this.remoteHostname = remoteHostname;
		}
	}

	public void setRemoteUserid(String remoteUserid) {
		if (remoteUserid != null && remoteUserid.length() > 0) {
			this.remoteUserid = remoteUserid;
		}
	}

	public void setRemotePassword(String remotePassword) {
		if (remotePassword != null && remotePassword.length() > 0) {
			this.remotePassword = remotePassword;
		}
	}

	/**
	 * Only "bin", in any case and trimmed, gives BINARY; anything else gives ASCII, which execute
	 * does not pass on to the session.
	 */
	public void setDataTransferType(String dataTransferType) {
		try {
			this.dataTransferType = dataTransferType.trim().compareToIgnoreCase("bin") == 0 ? BINARY : ASCII;
		} catch (NumberFormatException pe) {
		}
	}

	/**
	 * A non-numeric value leaves -1, so the property fallback still applies.
	 */
	public void setPort(String port) {
		try {
			this.port = Integer.parseInt(port);
		} catch (NumberFormatException pe) {
		}
	}

	/**
	 * Only "true" means push; anything else, including "1", means pull and also blocks the
	 * property fallback.
	 */
	public void setPush(String push) {
		this.push = push.trim().compareToIgnoreCase("true") == 0 ? YES : NO;
	}

	public void setBufferSize(String bufferSize) {
		try {
			this.bufferSize = Integer.parseInt(bufferSize);
		} catch (NumberFormatException pe) {
		}
	}

	// Expects "host:user:password" (colon or whitespace separated)
	public void setTargetHostCredentials(String hc)
	{
		// E.g. "sys1:user:pw" splits into three parts and connects; any other count, such as a
		// password holding a colon or a space, is ignored and leaves the connection to execute.
		String[] credentials = hc.split("[:\\s]");
		if (credentials.length == 3) {
			try {
				// The connection is opened at once, while Ant applies attributes, not at execute
				// time.
				remoteTargetConnection = new AS400(credentials[0], credentials[1], credentials[2]);
				remoteTargetConnection.setGuiAvailable(false);
				remoteTargetConnection.connectService(AS400.COMMAND);
			} catch (Exception e) {
				throw new BuildException(Messages.IBMiLoadTask_FAILED_TO_CREATE_TARGET_IBMI_CONNECTION, e);
			}
		}
	}

	// Expects "host:user:password" (colon or whitespace separated)
	public void setLocalHostCredentials(String hc)
	{
		// Replaces the base class connection for listing and for pre and post commands.
		String[] credentials = hc.split("[:\\s]");
		if (credentials.length == 3) {
			try {
				connection = new AS400(credentials[0], credentials[1], credentials[2]);
				connection.setGuiAvailable(false);
				connection.connectService(AS400.COMMAND);
			} catch (Exception e) {
				throw new BuildException(Messages.IBMiLoadTask_FAILED_TO_CREATE_IBMI_CONNECTION, e);
			}
		}
	}

	/**
	 * Holds one name pattern given to the FTP ls call; it defaults to an empty string until set.
	 */
	public class FileFilter {

		private String filter = "";

		public FileFilter() {
		}

		public FileFilter(String filter) {
			this.filter = filter;
		}

		public String getFilter() {
			return filter;
		}

		public void setFilter(String s) {
			this.filter = s;
		}
	}

	/**
	 * Returns the attribute value, or after execute the value filled in from properties.
	 */
	public String getRemoteHostname() {
		return this.remoteHostname;
	}

	public String getRemoteUserid() {
		return this.remoteUserid;
	}

	public String getRemotePassword() {
		return this.remotePassword;
	}

}
