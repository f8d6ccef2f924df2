/*
 * Checks three RPG classifiers on fixed-column sources: the ILE one, an older ILE one that reads
 * only fixed-form specs, and the OPM one. Each reports copies, externally described files and data
 * structures, and SQL includes. A numbered-record prefix is skipped only when the constructor flag
 * is true.
 */
package com.ibm.teamp.classify.rpg;

import static com.ibm.teamp.classify.Sources.record;
import static com.ibm.teamp.classify.Sources.source;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RPGClassifierTest {

	/**
	 * The spec letter sits in column 6, and the E in the external column marks CUSTMAST and CUSTDS
	 * as externally described. The free-form dcl-f line declares ORDERS, which only the full ILE
	 * classifier reports.
	 */
	private static final String ILE_SOURCE = source(
			record(6, "F", 7, "CUSTMAST", 17, "IF", 22, "E", 34, "K", 36, "DISK"),
			record(6, "D", 7, "CUSTDS", 22, "E", 24, "DS", 44, "EXTNAME(CUSTREC)"),
			record(8, "dcl-f ORDERS disk;"),
			record(7, "/COPY QRPGLESRC,PROTOS"),
			record(6, "C", 7, "/EXEC SQL INCLUDE SQLINC"),
			record(6, "C", 7, "/END-EXEC"));

	@Test
	void ileClassifierFindsCopiesFilesDataStructuresAndSqlIncludes() {
		String json = new RPGClassifier(false).analyzeFilesMetadata(null, "HELLO.RPGLE", ILE_SOURCE);
		assertTrue(json.contains("\"languageCd\":\"RPGLE\""), json);
		assertTrue(json.contains("\"type\":\"RPGLE COPY\", \"name\":\"QRPGLESRC,PROTOS\""), json);
		assertTrue(json.contains("\"type\":\"RPG External File\", \"name\":\"CUSTMAST\""), json);
		assertTrue(json.contains("\"type\":\"RPG External Data\", \"name\":\"CUSTREC\""), json);
		assertTrue(json.contains("\"type\":\"RPGLE SQL INCLUDE\", \"name\":\"SQLINC\""), json);
		assertTrue(json.contains("\"name\":\"ORDERS\""), json);
		assertTrue(json.contains("\"fileTypeCd\":\"MAIN\""), json);
		// a first empty line does not end the scan
		assertTrue(new RPGClassifier(false).analyzeFilesMetadata(null, "HELLO.RPGLE", "\n" + ILE_SOURCE).contains("PROTOS"));
	}

	@Test
	void oldIleClassifierReadsFixedFormOnly() {
		String json = new RPGOldIleClassifier(false).analyzeFilesMetadata(null, "HELLO.RPGLE", ILE_SOURCE);
		assertTrue(json.contains("\"name\":\"CUSTMAST\""), json);
		assertTrue(json.contains("\"name\":\"QRPGLESRC,PROTOS\""), json);
		assertFalse(json.contains("ORDERS"), json);
	}

	@Test
	void opmClassifierFindsCopiesFilesDataStructuresAndSqlIncludes() {
		String opm = source(
				record(6, "F", 7, "CUSTMAST", 15, "IF", 19, "E", 28, "K", 40, "DISK"),
				record(6, "I", 7, "CUSTDS", 17, "E", 19, "DS", 21, "CUSTREC"),
				record(7, "/COPY OLDCPY"),
				record(6, "C", 7, "/EXEC SQL INCLUDE OLDSQL"),
				record(6, "C", 7, "/END-EXEC"));
		String json = new OPMRPGClassifier(false).analyzeFilesMetadata(null, "OLD.RPG", opm);
		assertTrue(json.contains("\"languageCd\":\"RPG\""), json);
		assertTrue(json.contains("\"type\":\"RPG COPY\", \"name\":\"OLDCPY\""), json);
		assertTrue(json.contains("\"type\":\"RPG External File\", \"name\":\"CUSTMAST\""), json);
		assertTrue(json.contains("\"type\":\"RPG External Data\", \"name\":\"CUSTREC\""), json);
		assertTrue(json.contains("\"type\":\"RPG SQL INCLUDE\", \"name\":\"OLDSQL\""), json);
	}

	@Test
	void sequenceNumbersAreSkippedOnlyWhenAnnounced() {
		// The 12-character prefix moves /COPY from column 7 to column 19. With the flag true the
		// prefix is skipped and the copy is found. With false the shifted columns are read as they
		// stand and PROTOS does not appear.
		String numbered = "000100250101" + record(7, "/COPY QRPGLESRC,PROTOS") + "\n";
		assertTrue(new RPGClassifier(true).analyzeFilesMetadata(null, "A.RPGLE", numbered).contains("PROTOS"));
		assertFalse(new RPGClassifier(false).analyzeFilesMetadata(null, "A.RPGLE", numbered).contains("PROTOS"));
	}
}
