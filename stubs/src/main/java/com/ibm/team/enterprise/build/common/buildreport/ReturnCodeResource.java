// Stand-in for Rational Team Concert Enterprise Extensions (not available here): how the build of one file ended.
package com.ibm.team.enterprise.build.common.buildreport;

/**
 * How the build of one file ended: its language definition, 0 when it was
 * built or 8 when it failed, and the failure's message.
 */
public class ReturnCodeResource {

	final String buildFile;
	final String languageDefinition;
	final int returnCode;
	final String message;

	public ReturnCodeResource(String buildFile, String languageDefinition, int returnCode, String message) {
		this.buildFile = buildFile;
		this.languageDefinition = languageDefinition;
		this.returnCode = returnCode;
		this.message = message;
	}
}
