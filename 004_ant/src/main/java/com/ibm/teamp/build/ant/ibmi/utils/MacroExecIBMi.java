/*
 * Fills a Properties set with the IBM i attributes of one buildable resource: source library,
 * source physical file, member name and type, output library and object name, plus version and
 * rebuild reason when present. The output library value is split into numbered entries so each
 * library gets its own properties. The member name pattern is built for the IBM i platform object
 * type, and the member name is read back from the properties this class sets.
 */
package com.ibm.teamp.build.ant.ibmi.utils;

import com.ibm.team.enterprise.build.ant.IBuildableResource;
import com.ibm.team.enterprise.build.ant.internal.utils.AbstractMacroExec;
import com.ibm.team.enterprise.systemdefinition.common.MemberNamePattern;
import com.ibm.team.enterprise.systemdefinition.common.model.IIBMiPlatformObject;

import java.util.Properties;

import org.apache.tools.ant.Task;

public class MacroExecIBMi extends AbstractMacroExec {

	private static final String ZERO_LENGTH_STRING = ""; //$NON-NLS-1$
	
	public MacroExecIBMi(Task parentTask,
			IBuildableResource buildableResource, boolean generatePreviews) {
		super(parentTask, buildableResource, generatePreviews);
	}
	
    @Override
    protected void getPlatformDependentAttributes(Properties p) {
        
        // add in the source dependent attributes
        p.setProperty("input.library", buildableResource.getSrcLib()); //$NON-NLS-1$
        String buildPath = buildableResource.getBuildPath();
        // Stays empty when buildPath is null or has no slash after its first character, e.g.
        // "LIBX/SRC" gives "SRC", while "LIBX" or "/SRC" give "".
        String sourcePF = ZERO_LENGTH_STRING;
        
        if (buildPath != null) {
            int i = buildPath.lastIndexOf('/');
            if (i > 0) {
                sourcePF = buildPath.substring(i + 1);
            }
        }
        
        String buildFile = buildableResource.getBuildFile();
        
        p.setProperty("input.sourcepf", sourcePF); //$NON-NLS-1$
        p.setProperty("input.membername", buildFile); //$NON-NLS-1$
        p.setProperty("input.membertype", buildableResource.getInputType()); //$NON-NLS-1$
        p.setProperty("output.library", buildableResource.getObjLib()); //$NON-NLS-1$
        if (buildableResource.getVersionId() != null) {
            p.setProperty("source.version", buildableResource.getVersionId()); //$NON-NLS-1$
        }
        if (buildableResource.getReason() != null) {
            p.setProperty("source.reasontorebuild", buildableResource.getReason()); //$NON-NLS-1$
        }
        p.setProperty("output.name", buildFile); //$NON-NLS-1$
        
        // output.library could be a list so ...
        String[] libs = buildableResource.getObjLib().split("[\\s]+"); //$NON-NLS-1$
        int count = 0;
        String suffix = ZERO_LENGTH_STRING;
        for (String lib: libs) {
        	suffix = "." + (++count); //$NON-NLS-1$
            p.setProperty("output.library" + suffix, lib); //$NON-NLS-1$
            p.setProperty("output.name" + suffix, buildFile); //$NON-NLS-1$
        }
       
    }

	@Override
	protected MemberNamePattern getMemberNamePattern() {
		return new MemberNamePattern(IIBMiPlatformObject.class);
	}

	@Override
	protected String getMemberName(Properties p) {
		return p.getProperty("input.membername"); //$NON-NLS-1$
	}

}
