// Stand-in for the Jazz repository (not available here): the id of a repository item.
package com.ibm.team.repository.common;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * An item id: an underscore and 22 URL-safe base-64 characters.
 */
public final class UUID {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final String value;

	private UUID(String value) {
		this.value = value;
	}

	/**
	 * @param value the text form of an id
	 * @return the id
	 * @throws IllegalArgumentException when the text is not an id
	 */
	public static UUID valueOf(String value) {
		if (value == null || !value.matches("_[A-Za-z0-9_-]{22}")) { //$NON-NLS-1$
			throw new IllegalArgumentException("Not a UUID: " + value); //$NON-NLS-1$
		}
		return new UUID(value);
	}

	/**
	 * @return a new random id
	 */
	public static UUID generate() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return new UUID("_" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)); //$NON-NLS-1$
	}

	public String getUuidValue() {
		return value;
	}

	public boolean equals(Object other) {
		return other instanceof UUID && ((UUID) other).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
