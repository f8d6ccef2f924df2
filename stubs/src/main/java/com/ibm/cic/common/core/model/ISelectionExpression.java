// Stand-in for IBM Installation Manager (not available here): an expression the installer evaluates to check a selection of packages.
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

/**
 * A check the installer runs on what the user selected; an error status stops the selection.
 */
public interface ISelectionExpression {

	/**
	 * Where an expression is evaluated. The installer's contexts also adapt
	 * (IAdaptable) to the agent, the profile and the jobs being run.
	 */
	interface EvaluationContext {
	}

	IStatus evaluate(EvaluationContext context);
}
