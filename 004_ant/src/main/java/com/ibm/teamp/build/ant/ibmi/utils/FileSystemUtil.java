package com.ibm.teamp.build.ant.ibmi.utils;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.iant.types.AS400Type;
import com.ibm.team.enterprise.build.ant.AbstractFileSystemUtil;
import com.ibm.team.enterprise.build.ant.IFileSystemUtil;
import com.ibm.team.enterprise.build.ant.internal.utils.SimulationUtil;
import com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile;
import com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFile;
import com.ibm.team.enterprise.build.common.IDeletedOutputFile;
import com.ibm.team.enterprise.build.common.simulationregistry.ISimulationRegistryFile;
import com.ibm.team.enterprise.scmee.ibmi.IBMiLibraryLocation;
import com.ibm.team.filesystem.client.ILocation;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.Assert;

/**
 * Utilities class to interact with OS/400-based objects in the IBM i file system.
 */
@SuppressWarnings("deprecation")
public class FileSystemUtil extends AbstractFileSystemUtil {

    /**
     * Matches a library/file pair with no spaces, e.g. LIBX/SRC; each part must be non-blank.
     */
    private static final String REGEX_TWO_PATH_ELEMENTS = "(\\S+)/(\\S+)"; 	// physical file
    /**
     * Requires the asterisk inside OBJTYPE, e.g. LIBSIU/ABORT OBJTYPE(*DTAARA) gives groups
     * LIBSIU, ABORT, DTAARA.
     */
    private static final String REGEX_LIB_AND_OBJTYPE = "(\\S+)/(\\S+) +OBJTYPE\\(\\*(.+)\\)"; 	// *PGM etc
    /**
     * E.g. LIBSIU/SRC(MAININT) MBRTYPE(RPGLE) gives groups LIBSIU, SRC, MAININT, RPGLE.
     */
    private static final String REGEX_LIB_AND_MBRTYPE = "(\\S+)/(\\S+)\\((\\S+)\\) +MBRTYPE\\((.+)\\)";	// Member specs
    private static final String FILE_OBJECT = "FILE";
    private static final String DOT = ".";
    private static final String SLASH = "/";
    private static final String LIB_SLASH = ".LIB/";
    private static final String DOT_MBR = ".MBR";

    /**
     * Set once per JVM by the first getAS400Connection(Task) call whose project has a
     * SystemInstance reference; later tasks never change it.
     */
    private static String QSYS_LIB = null;

    // Extras for *Type entries
    private static final String ASTERISK = "*";

    private static IFileSystemUtil singleton = null;

    // A couple of booleans indicating if we are on the OS400 platform.
    private static final String OS400 = "OS/400"; //$NON-NLS-1$
    /**
     * True only when os.name is exactly OS/400.
     */
    private static final boolean IS_OS400 = OS400
            .equals(System.getProperty("os.name")); //$NON-NLS-1$
    private static final boolean DEBUG = false;

    // provide a AS400 connection
    AS400 as400;

    private FileSystemUtil() {
    }

    /**
     * Singleton to get the instance.
     *
     * @return the instance of this class
     */
    public static IFileSystemUtil getInstance() {
        if (singleton == null) {
            singleton = new FileSystemUtil();
        }
        return singleton;
    }

    public FileSystemUtil(String prefix, String workspaceUuid) {
        super(prefix, workspaceUuid);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.team.enterprise.build.ant.AbstractFileSystemUtil#isNativePlatform()
     */
    public boolean isNativePlatform() {
        return IS_OS400;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.team.enterprise.build.ant.AbstractFileSystemUtil#delete(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void delete(Task task, String buildFile, String buildPath,
            String sequential) {
        // Not supported for path/member specifications; nothing to do.
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.team.enterprise.build.ant.AbstractFileSystemUtil#delete(com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile)
     */
    @SuppressWarnings("deprecation")
    public void delete(Task task, IBuildFile buildFile) {
        // The connection and QSYS_LIB are set up even in simulation mode.
        if(as400 == null) {
            as400 = getAS400Connection(task);
        }

        if (SimulationUtil.isSimulationMode()) {
            // In simulation the deletion is recorded instead of touching the IFS.
            SimulationUtil.delete(buildFile);
        } else {
            try {
                getIFSFile(buildFile).delete();
            } catch (IOException e) {
                throw new BuildException(e);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.team.enterprise.build.ant.AbstractFileSystemUtil#exists(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean exists(Task task, String buildFile, String buildPath,
            String sequential) {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.team.enterprise.build.ant.AbstractFileSystemUtil#exists(com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile)
     */
    public boolean exists(Task task, IBuildFile buildFile) {
        if(as400 == null) {
            as400 = getAS400Connection(task);
        }

        // Checks the simulation registry against a clone, so normalizing its path cannot rewrite
        // the caller's build file.
        if (SimulationUtil.isSimulationMode() && buildFile instanceof IOutputBuildFile) {
            // in simulation, use outputs supplied by item history.

            // this is written to deal with IBuildFile, but is currently being
            // called with an IOutputBuildFile, so cast it to keep the compiler
            // happy...
            IOutputBuildFile outputBuildFile = (IOutputBuildFile) buildFile;
            IOutputBuildFile clonedOutputBuildFile = cloneOutputBuildFile(outputBuildFile);

            String nativePath = getIFSFilePathName(clonedOutputBuildFile, true);

            if (SimulationUtil.exists(clonedOutputBuildFile, nativePath)) {
                return true;
            } else {
                // Off the native platform there is no real file to fall back to; on the native
                // platform the IFS is checked below.
                if (!isNativePlatform()) {
                    return false;
                }

            }
        }

        try {
            return getIFSFile(buildFile).exists();
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.team.enterprise.build.ant.AbstractFileSystemUtil#fileExists(org.apache.tools.ant.Task, com.ibm.team.enterprise.build.common.simulationregistry.ISimulationRegistryFile)
     */
    @SuppressWarnings("deprecation")
    public boolean fileExists(Task task, ISimulationRegistryFile registryFile) {
        Assert.isNotNull(registryFile);
        Assert.isNotNull(registryFile.getNativePath());

        try {
            if(as400 == null) {
                as400 = getAS400Connection(task);
            }

            // Unlike exists(), an IOException here reports false instead of failing the build.
            return new com.ibm.as400.access.IFSFile(as400, registryFile.getNativePath()).exists();

        } catch (IOException e) {
            return false;
        }
    }

    private AS400 getAS400Connection(Task task) {
        // The connection returned comes from AS400Factory; the SystemInstance reference is used
        // only to initialise QSYS_LIB.
        AS400Type as400dt = (AS400Type) task.getProject().getReference("SystemInstance"); //$NON-NLS-1$
        // init QSYS_LIB = "/QSYS.LIB/" with the local path for the IASP
        if (QSYS_LIB == null && as400dt != null) {
            as400dt.getAS400();
            QSYS_LIB = IAntTaskUtils.getBaseIFSPath(as400dt.IASPGroup, ""); //$NON-NLS-1$
        }
        return getAS400Connection();

    }

    private AS400 getAS400Connection() {
        AS400 conn = AS400Factory.getInstance().getAS400();
    	return conn;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.team.enterprise.build.ant.AbstractFileSystemUtil#normalize(com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile)
     */
    public void normalize(Task task, IBuildFile buildFile) {
        if(as400 == null) {
            as400 = getAS400Connection(task);
        }

        getIFSFile(buildFile, true /* normalize flag */);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.team.enterprise.build.ant.AbstractFileSystemUtil#lastModified(com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile)
     */
    @SuppressWarnings("deprecation")
    public long lastModified(Task task, IBuildFile buildFile) {
        return lastModified(task, buildFile, false);
    }

    /**
     * If save is true in simulation mode, the timestamp found is recorded in the simulation
     * registry under the unnormalized IFS path.
     */
    public long lastModified(Task task, IBuildFile buildFile, boolean save) {
        if(as400 == null) {
            as400 = getAS400Connection(task);
        }

        // If not running in simulation mode or running on the native platform, check the file system.
        if (!SimulationUtil.isSimulationMode() || isNativePlatform()) {
            IFSFile ifsFile = getIFSFile(buildFile);

            long value;
            try {
                value = ifsFile.lastModified();
            } catch (IOException e) {
                throw new BuildException(e);
            }

            // Outside simulation any value, including 0, is final. In simulation, 0 only counts if
            // the file really exists.
            if (value > 0 || !SimulationUtil.isSimulationMode()) {
                // only save in simulation registry if running in simulation mode.
                if (save && SimulationUtil.isSimulationMode()) {
                    SimulationUtil.addToRegistry(buildFile, value, getIFSFilePathName(buildFile, false));
                }

                return value;
            } else {
                try {
                    // exists?
                    if (ifsFile.exists()) {
                        if (save) {
                            SimulationUtil.addToRegistry(buildFile, value, getIFSFilePathName(buildFile, false));
                        }

                        return value;
                    }
                } catch (IOException e) {
                    // not a valid thing, do nothing, fall through and go through simulation
                }
            }
        }

        // this is written to deal with IBuildFile, but is currently being
        // called with an IOutputBuildFile, so cast it to keep the compiler
        // happy...
        IOutputBuildFile clonedOutputBuildFile = cloneOutputBuildFile((IOutputBuildFile) buildFile);

        String nativePath = getIFSFilePathName(clonedOutputBuildFile, true);
        return SimulationUtil.lastModified(clonedOutputBuildFile, save, nativePath);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.team.enterprise.build.ant.AbstractFileSystemUtil#createLocation(java.lang.String)
     */
    public ILocation createLocation(String file) {
        IBMiLibraryLocation location = null;
        // A null file yields a null location.
        if (file != null) {
            location = new IBMiLibraryLocation(file, null, null, null);
        }
        return (ILocation) location;
    }

    /**
     * Returns an IFSFile representing the buildFile and buildPath.
     *
     * @param buildFile object to build from.
     * @return IFSFile
     */
    private IFSFile getIFSFile(IBuildFile buildFile) {
        return getIFSFile(buildFile, false);
    }

    /**
     * Returns an IFSFile representing the buildFile and buildPath.
     *
     * @param buildFile object to build from.
     * @param normalize if true then rewrite the build path (and output type) of the buildFile to their normalized form
     * @return IFSFile
     */
    private IFSFile getIFSFile(IBuildFile buildFile, boolean normalize) {
        Assert.isNotNull(buildFile);
        Assert.isNotNull(buildFile.getBuildPath());
        Assert.isNotNull(buildFile.getBuildFile());

		// Without a task, the connection is opened without initialising QSYS_LIB.
		if (as400 == null) {
			as400 = getAS400Connection();
		}

        return new IFSFile(as400, getIFSFilePathName(buildFile, normalize));
    }

    /**
     * Returns a string representing the IFS path equivalent of the buildPath and buildFile.
     *
     * @param buildFile
     * @param normalize if true then rewrite the build path (and output type) of the buildFile to their normalized form
     * @return
     */
    private static String getIFSFilePathName(IBuildFile buildFile, boolean normalize) {
        // Locale.US keeps upper-casing independent of the default locale. The asserts below
        // compare the upper-cased file with groups of the upper-cased path.
        String buildPath = buildFile.getBuildPath().toUpperCase(Locale.US);
        String file = buildFile.getBuildFile().toUpperCase(Locale.US);

        // Does the buildPath describe a source file member?
        // LIBSIU/SRC(MAININT) MBRTYPE(RPGLE)
        Pattern lmTwo_path_elements = Pattern.compile(REGEX_LIB_AND_MBRTYPE);
        Matcher mMbr = lmTwo_path_elements.matcher(buildPath);
        // E.g. LIBSIU/SRC(MAININT) MBRTYPE(RPGLE) with file MAININT gives QSYS_LIB followed by
        // LIBSIU.LIB/SRC.FILE/MAININT.MBR. Normalizing sets the build path to LIBSIU/SRC.
        if (mMbr.matches()) {
            // Sanity check - buildFile and member name should agree
            Assert.isTrue(file.equals(mMbr.group(3)));
            // Set buildPath to the PF
            String library_slash_srcpf = mMbr.group(1).concat(SLASH).concat(mMbr.group(2));
            if (normalize) {
                buildFile.setBuildPath(library_slash_srcpf);
            }
            return QSYS_LIB + mMbr.group(1) + LIB_SLASH	+ mMbr.group(2) + DOT + FILE_OBJECT + SLASH + file + DOT_MBR;
        }

        // Does the buildPath describe an object as <library>/<filename> OBJTYPE(<type>) ?
        // LIBSIU/ABORT OBJTYPE(DTAARA)
        Pattern lo_two_path_elements = Pattern.compile(REGEX_LIB_AND_OBJTYPE);
        Matcher mObj = lo_two_path_elements.matcher(buildPath);
        // E.g. LIBSIU/ABORT OBJTYPE(*DTAARA) with file ABORT gives QSYS_LIB followed by
        // LIBSIU.LIB/ABORT.DTAARA. Normalizing sets the path to LIBSIU and the output type to
        // *DTAARA.
        if (mObj.matches()) {
        	Assert.isTrue(file.equals(mObj.group(2)));
        	String library = mObj.group(1);
        	String type = mObj.group(3); // like DTAARA
            if (normalize) {
            	// strip the object stuff - seems like we need buildPath to point to
            	// just the library
            	buildPath = library;
            	buildFile.setBuildPath(buildPath);
            	if (buildFile instanceof IOutputBuildFile) {
            		// Put the type specification back in the output
            		((IOutputBuildFile)buildFile).setOutputType(ASTERISK + type);
            	}
            }
        	// Put together the IFS name...
        	return QSYS_LIB + library + LIB_SLASH + file + DOT + type;
        }

        // Must be a PF file. buildPath is lib/file.
        // If data set type specified then use it, otherwise default to FILE type
        String outputType = null;
        String fileType = FILE_OBJECT;
        // See if we have an IOutputBuildFile with an output type
        if (buildFile instanceof IOutputBuildFile) {
            IOutputBuildFile outputBuildFile = (IOutputBuildFile) buildFile;
            outputType = outputBuildFile.getOutputType();
        }

        // Set fileType from the outputType
        if (outputType != null && outputType.length() > 1) {
            // Dump the leading asterisk
            outputType = outputType.substring(1);
            fileType = outputType;
        }

        // Now get the folder components
        String path;
        // Must handle full source PF specification, e.g. LIBX/SRC
        // Construct e.g. "/QSYS.LIB/lib.LIB/source_pf_name.FILE/member_name.MBR.
        Pattern lp_two_path_elements = Pattern.compile(REGEX_TWO_PATH_ELEMENTS);
        Matcher m = lp_two_path_elements.matcher(buildPath);
        // E.g. LIBX/SRC with file MBR1 and no output type gives LIBX.LIB/SRC.FILE/MBR1.MBR after
        // QSYS_LIB. An output type replaces FILE in the file segment.
        if (m.matches()) {
            path = QSYS_LIB + m.group(1) + LIB_SLASH + m.group(2)
                    + DOT + fileType + SLASH + file + DOT_MBR;
        } else {
            // Otherwise buildPath is taken as the library name only: the library, then the file, then the fileType
            path = QSYS_LIB + buildPath + LIB_SLASH
                    + file + DOT + fileType;
        }

        return path;
    }


    /**
     * Returns a string representing the IFS path equivalent of the specified buildPath and buildFile. If needed, default type if being
     * derived.
     * @param buildPath  library OR source_file OR library/filename
     * @param buildFile  member name OR filename
     * @param fileType   may be null or type for file_obj like *FILE or *PGM
     * @return
     */
    private static String getIFSFilePathName(String buildPath, String buildFile, String fileType) {
    	buildPath = buildPath.toUpperCase(Locale.US);
    	buildFile = buildFile.toUpperCase(Locale.US);

        // Does buildPath describe a source file member?
        // LIBSIU/SRC(MAININT) MBRTYPE(RPGLE)
        Pattern lmTwo_path_elements = Pattern.compile(REGEX_LIB_AND_MBRTYPE);
        Matcher mMbr = lmTwo_path_elements.matcher(buildPath);
        if (mMbr.matches()) {
            // Sanity check - buildFile and member name should agree
            Assert.isTrue(buildFile.equals(mMbr.group(3)));
            return QSYS_LIB + mMbr.group(1) + LIB_SLASH	+ mMbr.group(2)	+ DOT + FILE_OBJECT + SLASH + buildFile+ DOT_MBR;
        }

        // Does buildPath describe an object as <library>/<filename> OBJTYPE(<type>) ?
        // LIBSIU/ABORT OBJTYPE(DTAARA)
        Pattern lo_two_path_elements = Pattern.compile(REGEX_LIB_AND_OBJTYPE);
        Matcher mObj = lo_two_path_elements.matcher(buildPath);
        if (mObj.matches()) {
        	Assert.isTrue(buildFile.equals(mObj.group(2)));
        	String library = mObj.group(1);
        	String type = mObj.group(3); // like DTAARA
        	// Put together the IFS name
        	return QSYS_LIB + library + LIB_SLASH + buildFile + DOT + type;
        }

        // Must be a PF file. If data set type specified then use it, otherwise
        // default to FILE type
       	String fileObjType = (fileType != null && fileType.length() > 1) ? fileType.substring(1) : FILE_OBJECT; // dump the *

        // Now get the folder components
        String path;
        // Must handle full source PF specification, e.g. LIBX/SRC
        // Construct e.g. "/QSYS.LIB/lib.LIB/source_pf_name.FILE/member_name.MBR.
        Pattern lp_two_path_elements = Pattern.compile(REGEX_TWO_PATH_ELEMENTS);
        Matcher m = lp_two_path_elements.matcher(buildPath);
        if (m.matches()) {
            path = QSYS_LIB + m.group(1) + LIB_SLASH + m.group(2)
                    + DOT + fileObjType + SLASH + buildFile + DOT_MBR;
        } else {
            // Otherwise buildPath is taken as the library name only.
            path = QSYS_LIB + buildPath + LIB_SLASH
                    + buildFile + DOT + fileObjType;
        }

        return path;
    }

    /**
     * Clones an <code>IOutputBuildFile</code> and returns the clone. This does not use the
     * IBuildFile.clone() method to avoid the cloned OutputBuildFile from sharing the
     * IOutputBuildFileList and object id with the source instance.
     *
     * @param original <code>com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFile</code> instance.
     *
     * @return a clone if the original <code>IBuildFile</code>
     */
    private IOutputBuildFile cloneOutputBuildFile(IOutputBuildFile original) {
        IOutputBuildFile clone = null;
        // A null original yields null.
        if (original != null) {
            // A fresh item gets its own object id, so the clone shares no state with the original.
            // Only the fields copied below carry over.
            clone = (IOutputBuildFile) IOutputBuildFile.ITEM_TYPE.createItem();

            clone.setBuildFile(original.getBuildFile());
            clone.setBuildPath(original.getBuildPath());
            clone.setPromotionBuildPath(original.getPromotionBuildPath());
            clone.setResourceDefinitionStateUUID(original.getResourceDefinitionStateUUID());
            clone.setResourceDefinitionUUID(original.getResourceDefinitionUUID());
            clone.setTimestamp(original.getTimestamp());
            clone.setType(original.getType());
            clone.setOutputType(original.getOutputType());
            clone.setSequential(original.isSequential());
            clone.setHFS(original.isHFS());
            clone.setDeployType(original.getDeployType());
        }

        return clone;
    }

	/**
	 * Substitute the system symbols like current source library etc. No symbols are substituted at present, so the string passed in
	 * is returned unchanged.
	 *
	 * @param ifsPath
	 */
    public String substituteSystemSymbols(String ifsPath) {
    	return ifsPath;
    }

    /**
     * Changes the yen sign (char 165) to the dollar sign $ (char 36) if keepYenSign() is false. Will not do anything if the string already
     * starts with a double quote.
     *
     * @param value
     */
    public String substituteYenSignIfNeeded(String value) {

        String ret = value;

        // Strings that are null, start with a double quote or contain no yen sign are returned
        // unchanged. The cheap checks come first because keepYenSign needs the connection's CCSID.
        // Every yen sign is replaced.
        if (ret != null && !ret.startsWith("\"") && ret.contains("\u00A5") && !keepYenSign()) {
            ret = ret.replace('\u00A5', '$');
        }

        System.out.println("com.ibm.teamp.build.ant.ibmi.utils.FileSystemUtil.substituteYenSignIfNeeded(String):" + value + " " + ret);

        return ret;
    }

    /**
     * If CCSID is supported and the character is encode as the left square bracket [ then return true else false.
     *
     * @return
     */
    private boolean keepYenSign() {

          String codePage = null;

          try {
                // The numeric CCSID is used as the charset name, e.g. 37 becomes "37".
                codePage = String.valueOf(getPlatformCCSID());

                // don't assume valid CCSID
                Charset cs = null;
                try {
                      cs = Charset.forName(codePage);
                } catch (UnsupportedCharsetException x) {
                      // An unknown CCSID means the yen sign is replaced.
                      return false;
                }

                ByteBuffer bb = cs.encode("\u00a5"); //$NON-NLS-1$
                byte b = bb.get();

                // Only the first encoded byte is compared. A value of 91 keeps the yen sign.
                if (b == 91) {
                      return true;
                }

          } catch (Throwable t) {
                // do nothing, we'll return false
          }
          return false;
    }


    @SuppressWarnings("deprecation")
    private int getPlatformCCSID() {

        if(as400 == null) {
            as400 = getAS400Connection();
        }

        return as400.getCcsid();
    }

    @Override
    public long lastModified(Task task, IDeletedOutputFile outputFile) {
        // The connection and QSYS_LIB are set up before the path is built.
        if(as400 == null) {
            as400 = getAS400Connection(task);
        }

        String ifsFilePath = getIFSFilePathName(outputFile.getBuildPath(), outputFile.getBuildFile(), outputFile.getOutputType());

		IFSFile ifsFile = new IFSFile(as400, ifsFilePath);

		long value = 0L;
		try {
			value = ifsFile.lastModified();
		} catch (IOException e1) {
			// A deleted output that cannot be read reports 0 instead of failing the build.
			value = 0L;
		}
		return value;
    }
}
