// Stand-in for Rational Team Concert Enterprise Extensions (not available here): finds the search path an IBM i translator uses.
package com.ibm.team.enterprise.ibmi.systemdefinition.common.util.ibmi;

import com.ibm.team.enterprise.ibmi.systemdefinition.common.ibmi.IIBMiTranslator;

import java.util.Map;

/**
 * Works out an IBM i translator's search path in two steps: which search path
 * applies, then which search path item it names.
 */
public class IBMiSearchPathUtilities {

	/**
	 * @param translator the translator
	 * @param buildSearchPath the build's search path (build property com.ibm.team.enterprise.ibmi.build.searchPath), or null
	 * @return the translator's search path when it names one, else the build's (null when neither does)
	 */
	public static String calculateEffectiveSearchPath(IIBMiTranslator translator, String buildSearchPath) {
		String searchPath = translator.getSearchPath();
		return searchPath != null && searchPath.trim().length() > 0 ? searchPath : buildSearchPath;
	}

	/**
	 * @param searchPath a search path's UUID, or ${name} of the build property that holds it
	 * @param buildProperties the build properties
	 * @param missingProperty gets the name of the build property when it is not set
	 * @return the search path's UUID, or null when the build property is not set
	 */
	public static String getUuidFromSPString(String searchPath, Map<String, String> buildProperties, StringBuffer missingProperty) {
		String uuid = searchPath.trim();
		if (uuid.startsWith("${") && uuid.endsWith("}")) { //$NON-NLS-1$ //$NON-NLS-2$
			String name = uuid.substring(2, uuid.length() - 1);
			uuid = buildProperties.get(name);
			if (uuid == null) {
				missingProperty.append(name);
				return null;
			}
			uuid = uuid.trim();
		}
		return uuid;
	}
}
