// Stand-in for IBM Installation Manager (not available here): a wizard page the installer may skip.
package com.ibm.cic.common.ui.wizards;

/**
 * A wizard page the installer asks, before showing it, whether it is to be shown.
 */
public interface ISkippableWizardPage {

	/**
	 * Whether the installer shows the page (continue) or skips it (stop).
	 */
	enum EvalStatus {
		EVAL_CONTINUE, EVAL_STOP
	}

	EvalStatus evalPageEntry();
}
