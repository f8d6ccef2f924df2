// Stand-in for Rational Team Concert Enterprise Extensions (not available here): an IBM i translator and the search path it names.
package com.ibm.team.enterprise.ibmi.systemdefinition.common.ibmi;

import com.ibm.team.enterprise.systemdefinition.common.ITranslator;

/**
 * An IBM i translator.
 */
public interface IIBMiTranslator extends ITranslator {

	/**
	 * @return the translator's search path: a search path's UUID, or ${name} of
	 *         the build property that holds one; null or empty when the
	 *         translator takes the build's search path
	 */
	String getSearchPath();
}
