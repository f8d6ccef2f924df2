// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a search path of the system definitions.
package com.ibm.team.enterprise.systemdefinition.common;

import java.util.List;

/**
 * A search path: the libraries a translator searches, in order.
 */
public interface ISearchPath {

	/**
	 * @return the UUIDs of the libraries' resource definitions, in search order
	 */
	List<String> getPath();
}
