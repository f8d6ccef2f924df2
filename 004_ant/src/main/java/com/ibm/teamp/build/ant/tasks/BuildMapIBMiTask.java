/*
 * Adds introspection data to build-map entries whose output type is *PGM or *SRVPGM. The override
 * reads the program or service program that TaskUtils holds as introspected, turns its module and
 * service program lists into colon-separated LIBRARY/NAME strings, and stores them on the output
 * build file. That state is shared and static in TaskUtils, and CompileIBMiTask clears it before
 * each resource; when nothing was introspected, the entry is left unchanged.
 */
package com.ibm.teamp.build.ant.tasks;

import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.team.enterprise.build.ant.tasks.AbstractBuildMapTask;
import com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile;
import com.ibm.team.enterprise.build.buildmap.common.model.IOutputBuildFile;
import com.ibm.teamp.build.ant.ibmi.internal.TaskUtils;
import com.ibm.teamp.build.ant.internal.messages.Messages;

import java.util.List;

import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

/**
 * Task to register build object for IBMi
 */
public class BuildMapIBMiTask extends AbstractBuildMapTask {

    private static final String LIST_SEPARATOR = ":"; //$NON-NLS-1$
    private static final String LIBRARY_SEPARATOR = "/"; //$NON-NLS-1$
    /**
     * Written in place of the library when an introspected object has a zero-length library name.
     */
    private static final String LIBRARY_LIST = "*LIBL"; //$NON-NLS-1$

    private static final String PGM_TYPE       = "*PGM"; //$NON-NLS-1$
    private static final String SRVPGM_TYPE    = "*SRVPGM"; //$NON-NLS-1$
    
    /**
     * Task default constructor
     */
    public BuildMapIBMiTask() {
        super();
    }

    /**
     * @see com.ibm.team.enterprise.build.ant.tasks.AbstractBuildMapTask#addIntrospectionInformation(com.ibm.team.enterprise.build.buildmap.common.model.IBuildFile)
     */
    protected void addIntrospectionInformation(IBuildFile bf) {
        
        // The cast assumes every build file passed here is an output build file; any other
        // IBuildFile type throws ClassCastException.
        IOutputBuildFile buildFile = (IOutputBuildFile) bf;
        
        String objectType  = buildFile.getOutputType();
        // A null type or any other type returns early; the comparison ignores case, so *pgm also
        // matches.
        if ((objectType == null) || (! (objectType.equalsIgnoreCase(PGM_TYPE) ||objectType.equalsIgnoreCase(SRVPGM_TYPE)) ))
            return;
        
        List<ISeriesHostObjectBasic> modules = null;
        List<ISeriesHostObjectBasic> srvpgms = null;
        
        // Used only in the verbose log messages, e.g. build path MYLIB, file HELLO and type *PGM
        // give MYLIB/HELLO.*PGM.
        String outputObject = buildFile.getBuildPath() + LIBRARY_SEPARATOR + buildFile.getBuildFile() + "." + objectType; //$NON-NLS-1$

        if (objectType.equalsIgnoreCase(PGM_TYPE)) {
            // Null means no program was introspected, so neither attribute is set.
            if (TaskUtils.getIntrospectedPGM() != null) {
                
                modules = TaskUtils.getIntrospectedPGM().getModules() ;
                srvpgms = TaskUtils.getIntrospectedPGM().getSrvpgms() ;
                
                buildFile.setModule(convertList2String(modules));
                log(NLS.bind(Messages.TX_MODULES_ADDED, outputObject, buildFile.getModule()), Project.MSG_VERBOSE);
                
                buildFile.setServiceProgram(convertList2String(srvpgms));
                log(NLS.bind(Messages.TX_SRVPGMS_ADDED, outputObject, buildFile.getServiceProgram()), Project.MSG_VERBOSE);
             }
        }
        else {
            // Same steps as the *PGM branch, reading the introspected service program instead.
            if (TaskUtils.getIntrospectedSRVPGM()  != null) {

                modules = TaskUtils.getIntrospectedSRVPGM().getModules() ;
                srvpgms = TaskUtils.getIntrospectedSRVPGM().getSrvpgms() ;
                
                buildFile.setModule(convertList2String(modules));
                log(NLS.bind(Messages.TX_MODULES_ADDED, outputObject, buildFile.getModule()), Project.MSG_VERBOSE);
                
                buildFile.setServiceProgram(convertList2String(srvpgms));
                log(NLS.bind(Messages.TX_SRVPGMS_ADDED, outputObject, buildFile.getServiceProgram()), Project.MSG_VERBOSE);
            }
        }
    }

    /**
     * Joins LIBRARY/NAME pairs with colons, e.g. (A, M1) and (zero-length library, M2) give
     * A/M1:*LIBL/M2. An empty list gives an empty string; a null list or a null library throws
     * NullPointerException.
     */
    private String convertList2String(List<ISeriesHostObjectBasic> list)  {

        StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$

        for (ISeriesHostObjectBasic iso : list) {
            if (sb.length() > 0) 
                sb.append(LIST_SEPARATOR);
            sb.append((iso.getLibrary().length() == 0 ? LIBRARY_LIST : iso.getLibrary()) + LIBRARY_SEPARATOR + iso.getName());
        }

        return sb.toString();
    }
}
