/*
 * Ant task that, for packaging definitions newer than version 3.0, writes a filtered copy of the
 * ship list by passing the ship list path, the exclude file path and an output path to
 * FilterXMLShipList. Paths come from project properties. The IBM i connection comes from the
 * inherited getAS400 and is cached in a static field. localDir, set through setLocalDir, names the
 * output folder.
 */
package com.ibm.teamp.ibmi.packaging.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;
import com.ibm.team.enterprise.packaging.toolkit.util.CheckPackagingVersions;
import com.ibm.teamp.packaging.toolkit.FilterXMLShipList;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

public class FilterXMLShipListTask extends AbstractIBMiCommandTask {

	String localDir;
	/**
	 * Shared by every instance of the task; filled on the first execute and reused after that.
	 */
	private static AS400 connection = null;
	

	public void execute() throws BuildException {

		if (connection == null) {
			connection = getAS400();
		}
		
		Project proj = this.getProject();

		// For older definitions the task does nothing.
		if (CheckPackagingVersions.isDefinitionVersionGreaterThan30(proj) == true) {

		    // The work item ship list takes precedence over the common ship list
		    String wiShipListPath = proj.getProperty ("team.package.common.workItemFilePath");
		    String shipListPath;
            // An empty work item path counts as absent, so the common ship list is used instead.
            if (wiShipListPath != null && wiShipListPath.length() > 0) {
                shipListPath = wiShipListPath;
            } else {
                shipListPath = proj.getProperty ("team.package.common.shiplistFilePath");
            }
            String excludeListPath = proj.getProperty("team.package.common.excludeFilePath");
            File shipListFile = new File(shipListPath);
            
            if (!shipListFile.exists()) {
                throw new BuildException(Messages.FilterXMLShipListTask_SHIPLIST_DOES_NOT_EXIST);
            }
            // Without an exclude file no filtered list is produced and the task simply returns.
            if (excludeListPath != null && !"".equals(excludeListPath)) {
                File excludeFile = new File(excludeListPath);
                if (!excludeFile.exists()) {
                    throw new BuildException(NLS.bind(Messages.FilterXMLShipListTask_EXCLUDE_FILE_DOES_NOT_EXIST, excludeListPath));
                }

                // Writes the filtered ship list to the local directory
                try {
                    boolean isZOS = false;
                    String isZOSString = proj.getProperty("isZOSFileSystem");
                    if (isZOSString != null) {
                        // parseBoolean yields true only for the text true in any letter case; any
                        // other value means false.
                        isZOS = Boolean.parseBoolean(isZOSString);
                    }
                    // The constructor does the whole filtering and writes the result as
                    // filteredShiplist.xml under localDir.
                    new FilterXMLShipList(shipListPath, excludeListPath, localDir + "/filteredShiplist.xml", connection, isZOS);
                } catch (Exception ex) {
                    // Any failure becomes a BuildException that keeps the original message and
                    // cause, which stops the Ant build.
                    throw new BuildException(ex.getMessage(), ex);
                }
            }
        }
    }

	public void setLocalDir(String localDir) {
		this.localDir = localDir;
	}

}
