/*
 * Exception for a build definition property whose value cannot be used; its message is either
 * given directly or bound from a localized template.
 */
package com.ibm.teamp.ibmi.buildagent.service;

import com.ibm.team.build.common.TeamBuildException;

import org.eclipse.osgi.util.NLS;

public class InvalidPropertyValueException extends TeamBuildException {
	private static final long serialVersionUID = 1L;
	
	public InvalidPropertyValueException(String propName, String propValue, String buildDefId) {
		// The template arguments are bound in the order value, property name, build definition ID.
		super(NLS.bind(Messages.InvalidPropertyValueException_INVALID_PROPERTY_VALUE, new String[] { propValue, propName, buildDefId }));
	}

	/**
	 * Constructs a new InvalidPropertyValueException with the message specified
	 *
	 * @param message
	 */
	public InvalidPropertyValueException(String message) {
		super(message);
	}

}
