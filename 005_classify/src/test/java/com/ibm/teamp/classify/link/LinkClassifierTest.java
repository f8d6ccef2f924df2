/*
 * Checks that the program and service program classifiers read CRTPGM and CRTSRVPGM commands. Each
 * module and each bound service program is reported as a USE dependency with its object type. An
 * export source given by SRCFILE and SRCMBR is reported as an INCL dependency of type MBR, with
 * file and member joined by a comma.
 */
package com.ibm.teamp.classify.link;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LinkClassifierTest {

	@Test
	void programSourceFindsModulesAndServicePrograms() {
		String json = new PGMClassifier(null, false).analyzeFilesMetadata(null, "HELLO.PGMSRC",
				"CRTPGM PGM(MYLIB/HELLO) MODULE(MYLIB/HELLO *LIBL/UTILS) BNDSRVPGM(MYLIB/SRV1)\n");
		assertTrue(json.contains("\"languageCd\":\"PGMSRC\""), json);
		assertTrue(json.contains("\"name\":\"MYLIB/HELLO\", \"fileTypeCd\":\"USE\", \"resourceType\":\"*MODULE\""), json);
		assertTrue(json.contains("\"name\":\"*LIBL/UTILS\""), json);
		assertTrue(json.contains("\"name\":\"MYLIB/SRV1\", \"fileTypeCd\":\"USE\", \"resourceType\":\"*SRVPGM\""), json);
	}

	@Test
	void serviceProgramSourceFindsModulesServiceProgramsAndExportSource() {
		String json = new SRVPGMClassifier(null, false).analyzeFilesMetadata(null, "SRV1.SRVPGMSRC",
				"CRTSRVPGM SRVPGM(MYLIB/SRV1) MODULE(SRV1) SRCFILE(MYLIB/QSRVSRC) SRCMBR(SRV1) +\n"
				+ "          BNDSRVPGM(*LIBL/SRV2)\n");
		assertTrue(json.contains("\"languageCd\":\"SRVPGMSRC\""), json);
		assertTrue(json.contains("\"name\":\"SRV1\", \"fileTypeCd\":\"USE\", \"resourceType\":\"*MODULE\""), json);
		assertTrue(json.contains("\"name\":\"*LIBL/SRV2\", \"fileTypeCd\":\"USE\", \"resourceType\":\"*SRVPGM\""), json);
		assertTrue(json.contains("\"name\":\"MYLIB/QSRVSRC,SRV1\", \"fileTypeCd\":\"INCL\", \"resourceType\":\"MBR\""), json);
	}
}
