// Stand-in for Rational Team Concert Enterprise Extensions (not available here): labels of the Enterprise Extensions build contributions.
package com.ibm.team.enterprise.build.common;

/**
 * Labels of build result contributions.
 */
public class Messages {

	/** The group of the reports' links */
	public static final String REPORTS_LABEL = "Reports"; //$NON-NLS-1$
}
