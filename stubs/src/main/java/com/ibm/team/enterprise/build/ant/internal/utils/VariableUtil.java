// Stand-in for Rational Team Concert Enterprise Extensions (not available here): puts the values of translator variables in commands.
package com.ibm.team.enterprise.build.ant.internal.utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Task;

/**
 * Variables of language definitions and translators: &amp;NAME.
 */
public class VariableUtil {

	private static final Pattern VARIABLE = Pattern.compile("&[A-Za-z0-9_#@$]+"); //$NON-NLS-1$

	public static boolean isVariable(String value) {
		return value != null && value.startsWith("&"); //$NON-NLS-1$
	}

	/**
	 * @return whether the value is an Ant property that was not set (still ${...})
	 */
	public static boolean isAntProperty(String value) {
		return value != null && value.contains("${"); //$NON-NLS-1$
	}

	/**
	 * @return the text with each variable the map knows replaced by its value
	 */
	public static String substituteVars(String text, HashMap<String, String> variables, Task task) {
		Matcher matcher = VARIABLE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String value = variables.get(matcher.group().toUpperCase());
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
