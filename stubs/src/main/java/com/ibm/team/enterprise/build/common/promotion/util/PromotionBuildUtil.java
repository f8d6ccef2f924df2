// Stand-in for Rational Team Concert Enterprise Extensions (not available here): file names of promotion builds.
package com.ibm.team.enterprise.build.common.promotion.util;

/**
 * File names of promotion builds, which may run concurrently.
 */
public class PromotionBuildUtil {

	/**
	 * @return folder, separator, name, "_" and the build label when concurrent builds are allowed, and the extension
	 */
	public static String getConcurrentFilePath(String folder, String buildLabel, String name, String extension, String separator) {
		return folder + separator + name + (buildLabel == null ? "" : "_" + buildLabel) + extension; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
