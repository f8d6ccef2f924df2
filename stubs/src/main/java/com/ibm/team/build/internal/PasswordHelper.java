// Stand-in for the Jazz build service (not available here): reads a build password file (plain text here).
package com.ibm.team.build.internal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

/**
 * Reads the password a password file holds (as plain text).
 */
public class PasswordHelper {

	public static String getPassword(File passwordFile) throws GeneralSecurityException, IOException {
		return new String(Files.readAllBytes(passwordFile.toPath()), StandardCharsets.UTF_8).trim();
	}
}
