package com.ibm.teamp.ibmi.buildagent.service;

import com.ibm.team.build.common.TeamBuildException;

import org.eclipse.osgi.util.NLS;

/**
 * Exception for properties which must be set for a build definition.
 */
public class MissingPropertyException extends TeamBuildException {

	private static final long serialVersionUID = 1L;

	public MissingPropertyException(String buildDefinitionId, String property) {
		// NLS.bind fills {0} with the property and {1} with the build definition id, so the
		// message must use that order.
		super(NLS.bind(Messages.MissingPropertyException_MISSING_PROPERTY, property, buildDefinitionId));
	}

	public MissingPropertyException(String message) {
		super(message);
	}

}
