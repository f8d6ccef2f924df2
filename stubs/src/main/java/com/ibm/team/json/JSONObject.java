// Stand-in for Rational Team Concert (not available here): the Jazz JSON object, handing parsing on to json-simple.
package com.ibm.team.json;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A JSON object: a map of names to values.
 */
public class JSONObject extends HashMap<Object, Object> {

	private static final long serialVersionUID = 1L;

	private static final ContainerFactory CONTAINERS = new ContainerFactory() {
		public Map createObjectContainer() {
			return new JSONObject();
		}

		public List creatArrayContainer() {
			return new JSONArray();
		}
	};

	/**
	 * Reads one JSON object.
	 *
	 * @param reader the JSON text
	 * @return the object read
	 * @throws IOException when the text cannot be read or is no JSON object
	 */
	public static JSONObject parse(Reader reader) throws IOException {
		try {
			Object value = new JSONParser().parse(reader, CONTAINERS);
			if (!(value instanceof JSONObject)) {
				throw new IOException("Not a JSON object"); //$NON-NLS-1$
			}
			return (JSONObject) value;
		} catch (ParseException e) {
			throw new IOException(e.toString(), e);
		}
	}
}
