package com.ibm.teamp.ibmi.buildagent.service;

import com.ibm.rational.buildforge.buildagent.service.BFACmdBlockType;
import com.ibm.rational.buildforge.buildagent.service.BuildAgentCmdBlock;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.common.model.IConfigurationProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Build participant used to run the PreBuild script for IBMi Jazz SCM (RTC)
 *
 */
public class IBMiJazzSourceControlBuildAgentPreBuildParticipant extends AbstractIBMiBuildAgentParticipant {

	/**
	 * This resolves to ${BLD_TOOLKIT}/rtcp_ibmiprebuild.xml.
	 */
	protected static final String IBMI_PRE_BUILD_SCRIPT = TOOLKIT_LOCATION + "/rtcp_ibmiprebuild.xml"; //$NON-NLS-1$
	protected static final String USER_ID_PROPERTY_NAME = "userId"; //$NON-NLS-1$
	protected static final String PASSWORD_PROPERTY_NAME = "password"; //$NON-NLS-1$
	protected static final String PASSWORD_FILE_PROPERTY_NAME = "passwordFile"; //$NON-NLS-1$
	protected static final String WORKSPACE_UUID_PROPERTY_NAME = "team.scm.workspaceUUID"; //$NON-NLS-1$ 
	protected static final String SCM_LOAD_FILE_PROPERTY_NAME = "teamp.build.load.file.location"; //$NON-NLS-1$ 
	/**
	 * Both argument names end in a space, so the value is appended directly after them.
	 */
	protected static final String LOGFILE_ARG = "-logfile "; //$NON-NLS-1$
	protected static final String LISTENER_ARG = "-listener "; //$NON-NLS-1$

	
	/**
	 * Generates the command that runs the pre-build script.
	 */
	public List<BuildAgentCmdBlock> generateCmds() throws Exception {

		// Unlike the build command, the debug options follow the java command directly and the VM
		// arguments come before -classpath; the toolkit is always passed with -lib.
		BuildAgentCmdBlock cmdBlock = new BuildAgentCmdBlock(BFACmdBlockType.EXECCOMMANDS, true);
		IBuildRequest buildRequest = this.getBuildRequest();
		Map<String, String> buildProperties = getBuildProperties();
		IBuildDefinitionInstance definitionInstance = buildRequest.getBuildDefinitionInstance();
		IBuildConfigurationElement configElement = definitionInstance.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		
		// establish Remote Debugging if property exists
		boolean remoteDebug = buildProperties.containsKey("REMOTE_DEBUG");		     //$NON-NLS-1$

		// build command string		
		StringBuffer commandString = new StringBuffer();
		commandString.append(	getJavaCommand(buildRequest) );
		
		if (remoteDebug){
			commandString.append(" -Xdebug -Xnoagent " + //$NON-NLS-1$
		         	"-Xrunjdwp:transport=dt_socket,server=y,suspend=n," + //$NON-NLS-1$
		         	"address=9126 " +  //$NON-NLS-1$
			        "-Djava.compiler=NONE"); //$NON-NLS-1$
		}

		commandString.append(" "); //$NON-NLS-1$
		commandString.append( getVmArgs(buildRequest) );
		commandString.append(" "); //$NON-NLS-1$
		commandString.append(CLASSPATH_ARG);
		commandString.append(" "); //$NON-NLS-1$
		commandString.append( getClassPath(buildRequest) );
		commandString.append(" "); //$NON-NLS-1$
		commandString.append(ANT_LAUNCHER_CLASS);
		commandString.append(" -f ");			//$NON-NLS-1$
		commandString.append(IBMI_PRE_BUILD_SCRIPT);
		
		commandString.append(" -lib ");   //$NON-NLS-1$
		commandString.append(getBuildToolkitLocation());
		
		// The log file and the SCM listener are added together, and only for a non-empty load file
		// location.
		if(buildProperties.containsKey(SCM_LOAD_FILE_PROPERTY_NAME)) {
			String loadFileLocation = buildProperties.get(SCM_LOAD_FILE_PROPERTY_NAME);
			
			// add listener argument to allow for SCM load information to be collected into properties
			if(loadFileLocation != null && !loadFileLocation.equals("")) { //$NON-NLS-1$
				commandString.append(" "); //$NON-NLS-1$
				commandString.append(LOGFILE_ARG);
				// The path is quoted and escaped so that spaces and shell characters stay literal.
				commandString.append("\"" + escapeForDoubleQuotes(loadFileLocation) + "\"");	 //$NON-NLS-1$ //$NON-NLS-2$
				commandString.append(" "); //$NON-NLS-1$
				commandString.append(LISTENER_ARG);
				commandString.append("com.ibm.teami.build.toolkit.listener.IBMiJazzSCMListener");  //$NON-NLS-1$
			}
		}
		
		// Every build property is forwarded as a system property, including REMOTE_DEBUG and the
		// load file location.
		Set<String> keys = buildProperties.keySet();
		
		for( String key : keys ){
			// For key a and value x"y this appends "-Da=x\"y"; a null value becomes the text null
			// through String.valueOf.
			commandString.append(" \"-D" + escapeForDoubleQuotes(key) + "=" + escapeForDoubleQuotes(String.valueOf(buildProperties.get(key))) + "\"");  //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		cmdBlock.addCmdLine(commandString.toString());

		IConfigurationProperty worDirProperty = configElement.getConfigurationProperty("com.ibm.team.build.ant.workingDir"); //$NON-NLS-1$
		cmdBlock.setWorkingDir(worDirProperty.getValue());

		cmdBlock.setTimeOut(new String("50000")); //$NON-NLS-1$
		
		cmdBlock.setActivity("Starting IBM i Jazz Source Control Pre-Build"); //$NON-NLS-1$
		List<BuildAgentCmdBlock> cmdBlocks = new ArrayList<BuildAgentCmdBlock>();
		cmdBlocks.add(cmdBlock);		
		
		return cmdBlocks;
	}
			
		
	/**
	 * Return the JVM Arguments (generally options that start with -D)
	 * @param buildRequest
	 * @return
	 */
	protected String getVmArgs(IBuildRequest buildRequest)
	{
		return getAntProperty(buildRequest, "com.ibm.team.build.ant.javaVMArgs"); //$NON-NLS-1$
	}	
	
	/**
	 * Escape the characters that keep a special meaning inside a double-quoted
	 * command line argument, so that the value is passed literally.
	 * @param value the argument text
	 * @return the escaped text
	 */
	private static String escapeForDoubleQuotes(String value) {
		// This escapes the four characters that keep a special meaning inside double quotes in a
		// POSIX shell, so a$b\c becomes a\$b\\c. The 8 extra characters are only initial room, and
		// the builder grows as needed.
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\' || c == '$' || c == '`') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Get an Ant property
	 * @param propertyName property name
	 * @return The value of the property, or the empty String if it does not exist
	 */
	private String getAntProperty(IBuildRequest buildRequest, String propertyName) {
		IBuildDefinitionInstance buildDefInstance = buildRequest.getBuildDefinitionInstance();
		IBuildConfigurationElement configElement = buildDefInstance.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		IConfigurationProperty property = configElement.getConfigurationProperty(propertyName);
		// An absent property yields "", so an empty VM argument string leaves only spaces in the
		// command.
		if (property == null) {
			return ""; //$NON-NLS-1$
		}
		return property.getValue();
	}
		
}
