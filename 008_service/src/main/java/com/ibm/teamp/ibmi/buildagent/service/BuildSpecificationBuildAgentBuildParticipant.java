package com.ibm.teamp.ibmi.buildagent.service;

import com.ibm.rational.buildforge.buildagent.service.BFACmdBlockType;
import com.ibm.rational.buildforge.buildagent.service.BuildAgentCmdBlock;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.teamp.ibmi.buildagent.service.util.QuotedStringTokenizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

/**
 * Construct IANT build command and the Ant argument list.
 * 
 * The build toolkit location is passed to iant via the -lib command line
 * option when the toolkit is to be included.
 *
 * Any additional custom properties that need to be set must be entered
 * in the same form as the iant commandline arguments as shown below:
 * <pre>
 * &quot;-Dprop1=value&quot; &quot;-Dprop2=value&quot;
 * </pre>  
 * 
 */
public class BuildSpecificationBuildAgentBuildParticipant extends AbstractIBMiBuildAgentParticipant {

	/**
	 * Separator of the comma-separated list of ant targets
	 */
	private static final String TARGET_SEPARATOR = ","; //$NON-NLS-1$
		
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<BuildAgentCmdBlock> generateCmds() throws Exception {
		// This builds one command block: java -classpath <classpath> <VM args> [debug options]
		// <Ant launcher> <Ant args>, run in the configured working directory.
		BuildAgentCmdBlock cmdBlock = new BuildAgentCmdBlock(BFACmdBlockType.EXECCOMMANDS, true);
		IBuildRequest buildRequest = this.getBuildRequest();
		IBuildDefinitionInstance definitionInstance = buildRequest.getBuildDefinitionInstance();
		IBuildConfigurationElement configElement = definitionInstance.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		Map<String, String> buildProperties = getBuildProperties();

		// establish Remote Debugging if property exists
		boolean remoteDebug = buildProperties.containsKey("REMOTE_DEBUG");		     //$NON-NLS-1$
		
		// build command string		
		StringBuffer commandString = new StringBuffer();
		commandString.append(getJavaCommand(buildRequest));
		commandString.append(" "); //$NON-NLS-1$
		commandString.append(CLASSPATH_ARG);
		commandString.append(" "); //$NON-NLS-1$
		commandString.append(getClassPath(buildRequest));
		commandString.append(" "); //$NON-NLS-1$

		String vmArgs = getVmArgs(buildRequest);	
		commandString.append(vmArgs);	
		commandString.append(" "); //$NON-NLS-1$

		// Only the presence of REMOTE_DEBUG counts and its value is ignored; suspend=n lets the
		// build start without waiting for a debugger on port 9126.
		if (remoteDebug){
			commandString.append(" -Xdebug -Xnoagent " + //$NON-NLS-1$
		         	"-Xrunjdwp:transport=dt_socket,server=y,suspend=n," + //$NON-NLS-1$
		         	"address=9126 " +  //$NON-NLS-1$
			        "-Djava.compiler=NONE "); //$NON-NLS-1$
		}
		commandString.append(ANT_LAUNCHER_CLASS);
		
		// These arguments come after the launcher class, so Ant receives them rather than the JVM.
		List<String> argList = getAntArgs(buildRequest);
		for (int i = 0; i < argList.size(); i++){
			commandString.append(" "); //$NON-NLS-1$
			commandString.append(argList.get(i));
		}
		
		cmdBlock.addCmdLine(commandString.toString());
		
		IConfigurationProperty worDirProperty = configElement.getConfigurationProperty("com.ibm.team.build.ant.workingDir"); //$NON-NLS-1$
		cmdBlock.setWorkingDir(worDirProperty.getValue());

		cmdBlock.setTimeOut(new String("50000")); //$NON-NLS-1$
		
		cmdBlock.setActivity("Starting Build Specification Build"); //$NON-NLS-1$
		List<BuildAgentCmdBlock> cmdBlocks = new ArrayList<BuildAgentCmdBlock>();
		cmdBlocks.add(cmdBlock);		
		
		return cmdBlocks;
	}

	/**
	 * Returns a List of String objects that contain the arguments to be sent to ant
	 * @param buildRequest
	 * @return
	 */
	protected List<String> getAntArgs(IBuildRequest buildRequest) throws Exception{	
		// The argument order is -f with the build file, then user arguments, then -lib with the
		// toolkit, then targets, and last the listener and logger, which are always added.
		List<String> antArgs = new ArrayList<String>();

		// let ant know which file to use
		String buildFile = getBuildFile(buildRequest);
		antArgs.add("-f"); //$NON-NLS-1$
		// The build file is wrapped in double quotes so that a path containing spaces stays one
		// argument.
		antArgs.add( "\"" + buildFile + "\""); //$NON-NLS-1$ //$NON-NLS-2$

		// add any extra ant args that the user may have entered
		String userArgs = getAntProperty(buildRequest, "com.ibm.team.build.ant.antArgs"); //$NON-NLS-1$
		if (userArgs != null) {
			String[] multipleArgs = QuotedStringTokenizer.getTokens(userArgs);
			// For example, the token a b becomes "a b" and x"y becomes "x\"y"; tokens without
			// blanks or quotes pass through unchanged.
			for (int i = 0; i < multipleArgs.length; i++) {
				// quote an argument holding white space or quotes, to keep it in one piece on the command line
				antArgs.add(multipleArgs[i].matches("(?s).*[\\s\"].*") ? "\"" + multipleArgs[i].replace("\"", "\\\"") + "\"" : multipleArgs[i]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			}
		}
		
		if (shouldIncludeToolkitInAntLib(buildRequest))
		{
			String buildToolkitPath = getBuildToolkitLocation();
			antArgs.add("-lib"); //$NON-NLS-1$
			antArgs.add(buildToolkitPath);
		}
			
		IBuildProperty generatedProperty = buildRequest.getBuildDefinitionInstance().getProperty("com.ibm.teami.build.ant.generated"); //$NON-NLS-1$
		// Boolean.valueOf is true only for "true" in any letter case; any other value, including
		// empty, is treated as a build file that needs its targets listed here.
		boolean generated = Boolean.valueOf(generatedProperty.getValue());
		if (!generated) {	// if ant script not generated then we need to add the targets
			String targetsString = getAntProperty(buildRequest, "com.ibm.team.build.ant.targets"); //$NON-NLS-1$
			if (targetsString.trim().length() > 0) {
				// For "compile, test" this adds compile and test; trailing commas produce no extra
				// entries.
				String[] targets = targetsString.split(TARGET_SEPARATOR);
				for (String target : targets) {
					antArgs.add(target.trim());
				}
			}
		}

		antArgs.add("-listener"); //$NON-NLS-1$
		antArgs.add("com.ibm.teami.build.toolkit.listener.IBMiAntBuildListener"); //$NON-NLS-1$

		// use the IBM i Ant logger
		antArgs.add("-logger"); //$NON-NLS-1$
		antArgs.add("com.ibm.iant.IBMiAntLogger"); //$NON-NLS-1$

		return antArgs;
	}
	
		
	/**
	 * return whether the IANT toolkit should be inlcuded in the ant lib property 
	 * 
	 * @param buildRequest
	 * @return
	 */
	private boolean shouldIncludeToolkitInAntLib(IBuildRequest buildRequest) {
		IBuildDefinitionInstance buildDefInstance = buildRequest
				.getBuildDefinitionInstance();
		// An absent includeToolkit property means false, and only "true" in any letter case turns
		// the toolkit on.
		boolean includeToolkit = false;

		IBuildConfigurationElement configElement = buildDefInstance
				.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$

		IConfigurationProperty toolkitProperty = configElement
				.getConfigurationProperty("com.ibm.team.build.ant.includeToolkit"); //$NON-NLS-1$

		if (toolkitProperty != null) {
			includeToolkit = Boolean.valueOf(toolkitProperty.getValue());
		}

		return includeToolkit;

	}
	
	/**
	 * Return the stored buildfile
	 * 
	 * @return
	 */
	private String getBuildFile(IBuildRequest buildRequest) throws InvalidPropertyValueException, MissingPropertyException, IOException {
		// A generated build uses master.xml under the load directory with the workspace UUID
		// appended; otherwise the configured buildFile is used and must not be empty.
		IBuildDefinitionInstance buildDefInstance = buildRequest.getBuildDefinitionInstance();
		
		String result = null;
		IBuildConfigurationElement configElement = buildDefInstance.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		IBuildProperty generatedProperty = buildRequest.getBuildDefinitionInstance().getProperty("com.ibm.teami.build.ant.generated"); //$NON-NLS-1$
		boolean generated = Boolean.valueOf(generatedProperty.getValue());

		if (generated) { 
			IBuildProperty property = buildDefInstance.getProperty("com.ibm.teami.build.ant.generated.loadDirectory"); //$NON-NLS-1$
			if(property == null) {
				throw new MissingPropertyException(NLS.bind(Messages.CommandLineBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT,
								"com.ibm.teami.build.ant.generated.loadDirectory", //$NON-NLS-1$
								"com.ibm.teami.build.iant")); //$NON-NLS-1$
			}

			String fetchDestination = property.getValue();
			
			// For a load directory of /build/load and a UUID of U1 the result is
			// /build/load_U1/master.xml.
			fetchDestination += "_" + buildDefInstance.getProperty("team.scm.workspaceUUID").getValue();   //$NON-NLS-1$ //$NON-NLS-2$

			// This separator check runs after the UUID is appended, so it tests the end of the
			// UUID, not the end of the load directory.
			if (!fetchDestination.endsWith("/")) { //$NON-NLS-1$
				fetchDestination += "/"; //$NON-NLS-1$
			}

			fetchDestination += "master.xml";  //$NON-NLS-1$

			result = fetchDestination;
			
		} else {

			IConfigurationProperty property = configElement.getConfigurationProperty("com.ibm.team.build.ant.buildFile"); //$NON-NLS-1$
			if(property == null) {
				throw new MissingPropertyException(NLS.bind(Messages.CommandLineBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT,
						"com.ibm.team.build.ant.buildFile", //$NON-NLS-1$
						"com.ibm.teami.build.iant")); //$NON-NLS-1$
			}

			String buildFileName = property.getValue();
			// An empty buildFile name is rejected, reporting the property name, the value and the
			// build definition id.
			if (buildFileName.length() < 1) {
				throw new InvalidPropertyValueException("com.ibm.team.build.ant.buildFile", buildFileName, buildRequest.getBuildDefinitionInstance().getBuildDefinitionId()); //$NON-NLS-1$
			}

			result = buildFileName;
		}		
		return result;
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
		// Callers get "" rather than null for an absent property, so they can call string methods
		// on the result directly.
		if (property == null) {
			return ""; //$NON-NLS-1$
		}
		return property.getValue();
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
}
