// Stand-in for Rational Team Concert (not available here): the Jazz JSON array.
package com.ibm.team.json;

import java.util.ArrayList;

/**
 * A JSON array.
 */
public class JSONArray extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;
}
