/*
 * Checks two COBOL classifiers by searching the JSON text they return. The IBM i classifier reads
 * numbered records and resolves copies against source files. The plain classifier also knows the
 * alternate include forms and tells copy members from programs. Sources are built column by column
 * so each statement starts where COBOL expects it.
 */
package com.ibm.teamp.classify.cobol;

import static com.ibm.teamp.classify.Sources.record;
import static com.ibm.teamp.classify.Sources.source;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class COBOLClassifierTest {

	/**
	 * Column 7 is the indicator area, so the record with an asterisk there is a comment and its
	 * COPY must not be reported. The EXEC SQL block split over three records checks that an
	 * INCLUDE on a following record is still found.
	 */
	private static final String PROGRAM = source(
			record(8, "IDENTIFICATION DIVISION."),
			record(7, "*", 8, "COPY COMMENTED."),
			record(8, "DATA DIVISION."),
			record(12, "COPY DDS-ALL-FORMATS OF MYLIB-CUSTMAST."),
			record(12, "COPY ORDCPY OF MYLIB-QCPYSRC."),
			record(12, "copy custcpy."),
			record(12, "EXEC SQL INCLUDE SQLCA END-EXEC."),
			record(12, "EXEC SQL"),
			record(14, "INCLUDE ORDSQL"),
			record(12, "END-EXEC."),
			record(8, "PROCEDURE DIVISION."),
			record(12, "STOP RUN."));

	@Test
	void ibmiClassifierFindsFieldCopiesCopiesAndSqlIncludes() {
		// (?m)^(.) matches the first character of each non-empty line, so every record here gets
		// the same 12-character prefix ahead of its text, which the classifier has to skip to find
		// its columns.
		String numbered = PROGRAM.replaceAll("(?m)^(.)", "000100250101$1");
		String json = new IBMiCOBOLClassifier().analyzeFilesMetadata(null, "HELLO.CBLLE", numbered);
		assertTrue(json.contains("\"languageCd\":\"COB\""), json);
		assertTrue(json.contains("\"type\":\"IBM i External File\", \"name\":\"MYLIB/CUSTMAST\", \"fileTypeCd\":\"USE\", \"resourceType\":\"*FILE\""), json);
		assertTrue(json.contains("\"name\":\"ORDCPY\", \"ddName\":\"MYLIB-QCPYSRC\""), json);
		// An unqualified copy is reported once for each of two source files, both times with its
		// name upper-cased.
		assertTrue(json.contains("\"name\":\"CUSTCPY\", \"ddName\":\"QCBLLESRC\""), json);
		assertTrue(json.contains("\"name\":\"CUSTCPY\", \"ddName\":\"QLBLSRC\""), json);
		assertTrue(json.contains("\"type\":\"SQL INCLUDE\", \"name\":\"ORDSQL\""), json);
		// Unlike the plain classifier below, this one does not report the SQLCA include.
		assertFalse(json.contains("SQLCA"), json);
		assertFalse(json.contains("COMMENTED"), json);
		// The source has a PROCEDURE DIVISION, so it is classified as a main program.
		assertTrue(json.contains("\"fileTypeCd\":\"MAIN\""), json);
	}

	@Test
	void plainClassifierFindsCopiesAndAlternateCopies() {
		String json = new COBOLClassifier().analyzeFilesMetadata(null, "PAYROLL.CBL", source(
				record(12, "COPY PAYREC."),
				record(12, "COPY TAXREC IN TAXLIB."),
				record(12, "COPY X1"),
				record(16, "OF QMYSRC."),
				record(8, "++INCLUDE OLDINC"),
				"-INC PANVAL",
				record(12, "EXEC SQL INCLUDE SQLCA END-EXEC.")));
		assertTrue(json.contains("\"type\":\"COPY\", \"name\":\"PAYREC\""), json);
		assertTrue(json.contains("\"name\":\"TAXREC\", \"ddName\":\"TAXLIB\""), json);
		assertTrue(json.contains("\"name\":\"X1\", \"ddName\":\"QMYSRC\""), json);
		assertTrue(json.contains("\"type\":\"++INCLUDE\", \"name\":\"OLDINC\""), json);
		assertTrue(json.contains("\"type\":\"-INC\", \"name\":\"PANVAL\""), json);
		assertTrue(json.contains("\"type\":\"SQL INCLUDE\", \"name\":\"SQLCA\""), json);
		// no procedure division: a copy member, known by its file name
		assertTrue(json.contains("\"fileTypeCd\":\"INCL\""), json);
		assertTrue(json.contains("\"logicalName\":\"PAYROLL\""), json);
	}
}
