/*
 * Holds the localized message strings of the build agent service as public static fields. The
 * Eclipse NLS loader fills these fields from a resource bundle when the class is first loaded.
 * Callers read a field directly or pass it to NLS.bind with arguments, as the participants and
 * exceptions in this package do. A field gets its text only if its name matches a key in the
 * bundle.
 */
package com.ibm.teamp.ibmi.buildagent.service;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved on the classpath. The default text is in
	 * messages.properties in this package's directory, and the loader picks any locale variants
	 * from the same base name.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teamp.ibmi.buildagent.service.messages"; //$NON-NLS-1$
	
	public static String JazzScmPreBuildParticipant_CHECKING_FOR_CHANGES;
	public static String JazzScmPreBuildParticipant_DELETING_DESTINATION;
	public static String JazzScmPreBuildParticipant_UNABLE_TO_DELETE;
	public static String JazzScmPreBuildParticipant_FOUND_CHANGES;
	public static String JazzScmPreBuildParticipant_NO_CHANGES;
	public static String JazzScmPreBuildParticipant_PRE_BUILD_ACTIVITY;
	public static String JazzScmPreBuildParticipant_ACCEPTING;
	public static String JazzScmPreBuildParticipant_NUMBER_CHANGES;
	public static String JazzScmPreBuildParticipant_SNAPSHOT_NUMBER_CHANGES;
	public static String JazzScmPreBuildParticipant_ACTIVITY_ACCEPTING_CHANGES;
	public static String JazzScmPreBuildParticipant_ACTIVITY_FETCHING;
	public static String JazzScmPreBuildParticipant_INVALID_WORKSPACE_UUID;
	public static String JazzScmPreBuildParticipant_INVALID_SNAPSHOT_UUID;
	public static String JazzScmPreBuildParticipant_NOT_A_WORKSPACE;
	public static String JazzScmPreBuildParticipant_NOT_A_SNAPSHOT;
	public static String JazzScmPreBuildParticipant_WORKSPACE_NOT_FOUND;
	public static String JazzScmPreBuildParticipant_SNAPSHOT_NOT_FOUND;
	public static String JazzScmPreBuildParticipant_SNAPSHOT_LABEL;
	public static String JazzScmPreBuildParticipant_LOAD_TARGET_LIBRARY_MISSING;
	public static String JazzScmPreBuildParticipant_LOAD_TARGET_LIBRARY_MAPPINGS_INCOMPLETE;
	public static String JazzScmPreBuildParticipant_BUILD_DEFINITION_MISSING_PROJECT_LIBRARY_INFORMATION;
	public static String JazzScmPreBuildParticipant_IBUILD_FILE_MISSING_IN_PROJECT;
	public static String JazzScmPreBuildParticipant_TARGET_LIBRARY_CREATION_FAILED;
	public static String JazzScmPreBuildParticipant_INVALID_PROJECT_REFERENCES_EXIST;
	public static String QcmdBuildParticipant_QCMD_FAILED;
	public static String QcmdBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT;
	public static String QcmdBuildParticipant_PREBUILD_FAILED;
	public static String QcmdBuildParticipant_POSTBUILD_FAILED;
	public static String QcmdBuildParticipant_CHGCURLIB_FAILED;
	public static String QcmdBuildParticipant_ADDLIBLE_FAILED;
	public static String QcmdBuildParticipant_CMD_JOB;
	public static String QcmdBuildParticipant_BUILD_REQUEST_JOB;
	public static String QcmdBuildParticipant_NO_CURRENT_SNAPSHOT;
	public static String QcmdBuildParticipant_NO_PREVIOUS_SNAPSHOT;
	public static String QcmdBuildParticipant_NO_CHANGES_BETWEEN_SNAPSHOTS;
	public static String QcmdBuildParticipant_CHANGES_FOUND;
	public static String QcmdBuildParticipant_DELETED_ITEM_NOT_BUILT;
	public static String QcmdBuildParticipant_IGNORE_CHANGES;
	public static String QcmdBuildParticipant_BUILD_MEMBERS_OF_SRCPF;
	public static String QcmdBuildParticipant_NO_COMPONENTS_IN_WORKSPACE;
	public static String JazzScmPreBuildParticipant_NO_IPROJECTS_TO_LIB_MAPPINGS;
	public static String JazzScmPreBuildParticipant_LOAD_FAILED_ERROR;
	public static String QcmdBuildParticipant_RUNNING_CMD;
	public static String QcmdBuildParticipant_BUILD_ALL;
	public static String QcmdBuildParticipant_BUILD_CHANGED;
	public static String QcmdBuildParticipant_ALREADY_BUILT;
	public static String AntBuildParticipant_CIRCULAR_PROJECT_REFERENCES;
	public static String QcmdBuildParticipant_BUILD_ACTIVITY;
	public static String QcmdBuildParticipant_ACTIVITY_PREBUILD_COMMAND;
	public static String QcmdBuildParticipant_ACTIVITY_POSTBUILD_COMMAND; 
	public static String QcmdBuildParticipant_ACTIVITY_BUILD_COMMAND;
	public static String QcmdBuildParticipant_LOG_PREFIX;
	public static String JazzScmPreBuildParticipant_LOG_PREFIX;
	public static String AntBuildParticipant_LOG_PREFIX;
	/**
	 * Template with two arguments: the missing property's ID, then the configuration element's ID,
	 * as bound by getAntHome and getBuildFile in the Ant participants.
	 */
	public static String CommandLineBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT;
	/**
	 * Raised as a plain Exception by getAntHome when the antHome property is empty and
	 * getAntHomePath returns null.
	 */
	public static String AntBuildParticipant_ANT_DEFAULT_NOT_FOUND;
	public static String MissingPropertyException_MISSING_PROPERTY;
	/**
	 * Takes three arguments, bound in the order value, property name, build definition ID, as
	 * InvalidPropertyValueException passes them.
	 */
	public static String InvalidPropertyValueException_INVALID_PROPERTY_VALUE;	
	public static String QuotedStringTokenizer_DOUBLE_QUOTE_CHARACTER;
	public static String QuotedStringTokenizer_BACK_SLASH_CHARACTER;	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
		new Messages();
	}

	
	/**
	 * Private, so the class cannot be created from outside; its only content for callers is the
	 * static fields.
	 */
	private Messages() {}
}
