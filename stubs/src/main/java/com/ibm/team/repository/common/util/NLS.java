// Stand-in for the Jazz repository (not available here): the repository's message formatting, handing on to Eclipse NLS.
package com.ibm.team.repository.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Binds arguments into a message's {0}, {1}, ... places.
 */
public class NLS {

	/**
	 * @param message the message
	 * @param binding the first argument; an array gives the first arguments
	 * @param bindings the arguments that follow
	 * @return the message with the arguments bound
	 */
	public static String bind(String message, Object binding, Object[] bindings) {
		List<Object> arguments = new ArrayList<Object>();
		if (binding instanceof Object[]) {
			arguments.addAll(Arrays.asList((Object[]) binding));
		} else {
			arguments.add(binding);
		}
		arguments.addAll(Arrays.asList(bindings));
		return org.eclipse.osgi.util.NLS.bind(message, arguments.toArray());
	}

	/**
	 * @return the message with the argument bound to {0}
	 */
	public static String bind(String message, Object binding) {
		return org.eclipse.osgi.util.NLS.bind(message, binding);
	}

	/**
	 * @return the message with the arguments bound to {0} and {1}
	 */
	public static String bind(String message, Object binding1, Object binding2) {
		return org.eclipse.osgi.util.NLS.bind(message, binding1, binding2);
	}
}
