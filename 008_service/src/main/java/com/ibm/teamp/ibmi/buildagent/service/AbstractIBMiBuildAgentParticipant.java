package com.ibm.teamp.ibmi.buildagent.service;

import com.ibm.rational.buildforge.buildagent.service.AbstractBuildAgentParticipant;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.common.model.IConfigurationProperty;

import org.eclipse.osgi.util.NLS;

/**
 *  Helper class used by the IBMi build participants
 */
public abstract class AbstractIBMiBuildAgentParticipant extends AbstractBuildAgentParticipant {

	/**
	 * The text is put into command lines exactly as written; nothing in this class expands the
	 * ${...} reference.
	 */
	protected static  final String TOOLKIT_LOCATION = "${BLD_TOOLKIT}";
	protected static final String ANT_HOME_PATH = "${ANT_HOME}";        //$NON-NLS-N$	
	
	protected static final String CLASSPATH_ARG = "-classpath"; //$NON-NLS-1$
	
	protected static final String ANT_LAUNCHER_CLASS = "org.apache.tools.ant.launch.Launcher"; //$NON-NLS-1$
	protected static final String ANT_LIB_DIR = "lib"; //$NON-NLS-1$
	protected static final String ANT_LAUNCHER_JAR = "ant-launcher.jar"; //$NON-NLS-1$
	protected static final String JAVA_HOME_DEFAULT = "${JAVA_HOME}"; //$NON-NLS-1$
	protected static final String JAVA_BIN_DIR = "bin"; //$NON-NLS-1$
	protected static final String JAVA = "java"; //$NON-NLS-1$
	
	
	/**
	 * Get the location of the build toolkit.
	 * 
	 * @return
	 * @throws Exception
	 */
	protected String getBuildToolkitLocation() throws Exception {
		// This always returns the constant here, so the pre-build script path and the -lib
		// argument refer to "${BLD_TOOLKIT}" unless a subclass overrides this method.
		return TOOLKIT_LOCATION;
	}
	
	/**
	 * Get the default location of the Ant installation.
	 * 
	 * @return
	 */
	protected String getAntHomePath() {
		return ANT_HOME_PATH;
	}


	/**
	 * Build the required classpath for the build command
	 * @param buildRequest
	 * @return
	 */
	protected String getClassPath(IBuildRequest buildRequest) throws Exception
	{
		String antHome = getAntHome(buildRequest);
		// For an Ant home of /opt/ant this gives /opt/ant/lib/ant-launcher.jar; with the default
		// it gives ${ANT_HOME}/lib/ant-launcher.jar.
		return antHome + "/" + getAntLauncherJarRelativePath();
	}
	
	/**
	 * Return the relative path from the ANT HOME directory to the Ant Launcher JAR file.
	 * 
	 * @return The relative path pointing to the JAR file
	 */
	protected String getAntLauncherJarRelativePath() {
		return ANT_LIB_DIR + "/" + ANT_LAUNCHER_JAR; //$NON-NLS-1$
	}

	/**
	 * return the location of ant from the iant configuration element
	 * 
	 * @param buildRequest
	 * @return
	 */
	protected String getAntHome(IBuildRequest buildRequest) throws Exception {
		IBuildDefinitionInstance buildDefInstance = buildRequest.getBuildDefinitionInstance();

		IBuildConfigurationElement configElement = buildDefInstance
				.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$

		IConfigurationProperty antHomeProperty = configElement
				.getConfigurationProperty("com.ibm.team.build.ant.antHome"); //$NON-NLS-1$

		// A missing antHome property is an error, while a present but empty one falls back to the
		// default below.
		if (antHomeProperty == null) {
			throw new MissingPropertyException(NLS.bind(
			        Messages.CommandLineBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT,
							"com.ibm.team.build.ant.antHome", //$NON-NLS-1$
							"com.ibm.teami.build.iant")); //$NON-NLS-1$
		}

		String antHomePropertyValue = antHomeProperty.getValue();
		// Only a zero-length value falls back to the default; a value made only of blanks is
		// returned as is, unlike the Java home check.
		if (antHomePropertyValue.length() < 1) {
			antHomePropertyValue = getAntHomePath();
			// This check matters only if a subclass override of getAntHomePath returns null.
			if (antHomePropertyValue == null) {
				throw new Exception(Messages.AntBuildParticipant_ANT_DEFAULT_NOT_FOUND);
			}
		}

		return antHomePropertyValue;
	}

	/**
	 * Returns the command to instantiate java
	 * @return
	 */
	protected String getJavaCommand(IBuildRequest buildRequest)
	{
		// With no Java home configured this yields ${JAVA_HOME}/bin/java.
		return getJavaHome(buildRequest)+ "/" + JAVA_BIN_DIR + "/" + JAVA; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * return the value for Java Home the iant configuration element
	 * 
	 * @param buildRequest
	 * @return
	 */
	private String getJavaHome(IBuildRequest buildRequest) {
		IBuildDefinitionInstance buildDefInstance = buildRequest
				.getBuildDefinitionInstance();

		IBuildConfigurationElement configElement = buildDefInstance
				.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$

		IConfigurationProperty javaHomeProperty = configElement
				.getConfigurationProperty("com.ibm.team.build.ant.javaHome"); //$NON-NLS-1$
		
		String javaHomeFile = JAVA_HOME_DEFAULT; 
		
		// A value that is blank after trimming keeps the default; a non-blank value is used
		// untrimmed, spaces included.
		if (javaHomeProperty != null && javaHomeProperty.getValue().trim().length() > 0) {
			javaHomeFile = javaHomeProperty.getValue();
		}
		
		return javaHomeFile;
	}	
}
