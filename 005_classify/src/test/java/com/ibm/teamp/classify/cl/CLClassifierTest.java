/*
 * Runs one CL source through the ILE and the OPM CL classifier and checks the JSON each returns
 * for its language code and for the files named by DCLF, whether given as FILE(...) or
 * positionally with a library and a trailing comment.
 */
package com.ibm.teamp.classify.cl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CLClassifierTest {

	private static final String SOURCE = "             PGM\n"
			+ "             DCLF       FILE(CUSTMAST)\n"
			+ "             DCLF       MYLIB/ORDERS OPNID(ORD) /* positional file */\n"
			+ "             ENDPGM\n";

	@Test
	void ileClassifierFindsDeclaredFiles() {
		String json = new ILECLClassifier(null, false).analyzeFilesMetadata(null, "HELLO.CLLE", SOURCE);
		assertTrue(json.contains("\"languageCd\":\"ILECL\""), json);
		assertTrue(json.contains("\"type\":\"ILE CL External file\", \"name\":\"CUSTMAST\", \"fileTypeCd\":\"USE\", \"resourceType\":\"*FILE\""), json);
		// The positional file keeps its library qualifier as part of the reported name.
		assertTrue(json.contains("\"name\":\"MYLIB/ORDERS\""), json);
	}

	@Test
	void opmClassifierFindsDeclaredFiles() {
		String json = new OPMCLClassifier(null, false).analyzeFilesMetadata(null, "OLD.CLP", SOURCE);
		assertTrue(json.contains("\"languageCd\":\"OPMCL\""), json);
		assertTrue(json.contains("\"type\":\"OPM CL External file\", \"name\":\"CUSTMAST\""), json);
	}
}
