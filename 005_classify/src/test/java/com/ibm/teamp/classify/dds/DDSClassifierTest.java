package com.ibm.teamp.classify.dds;

import static com.ibm.teamp.classify.Sources.record;
import static com.ibm.teamp.classify.Sources.source;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DDSClassifierTest {

	@Test
	void physicalFileFindsItsReferenceFile() {
		// Column 6 holds the spec type A, and "A*" makes a comment record. A file named only
		// inside REFFLD, like OTHERF, is not reported.
		String json = new PFClassifier(null, false).analyzeFilesMetadata(null, "CUSTMAST.PF", source(
				record(6, "A", 45, "REF(FLDREF)"),
				record(6, "A*", 45, "REF(COMMENTED)"),
				record(6, "A", 17, "R", 19, "CUSTR"),
				record(6, "A", 19, "CUSTNO", 29, "R", 45, "REFFLD(CUSTNO OTHERF)")));
		assertTrue(json.contains("\"languageCd\":\"PF\""), json);
		assertTrue(json.contains("\"type\":\"PF External file\", \"name\":\"FLDREF\", \"fileTypeCd\":\"USE\", \"resourceType\":\"*FILE\""), json);
		assertFalse(json.contains("COMMENTED"), json);
		assertFalse(json.contains("OTHERF"), json);
	}

	@Test
	void logicalFileFindsBasedOnAndJoinedFiles() {
		String json = new LFClassifier(null, false).analyzeFilesMetadata(null, "CUSTJOIN.LF", source(
				record(6, "A", 17, "R", 19, "CUSTR", 45, "PFILE(CUSTMAST)"),
				record(6, "A", 17, "R", 19, "JOINR", 45, "JFILE(MYLIB/CUSTMAST +"),
				record(6, "A", 45, "ORDERS)")));
		assertTrue(json.contains("\"name\":\"CUSTMAST\""), json);
		assertTrue(json.contains("\"name\":\"MYLIB/CUSTMAST\""), json);
		assertTrue(json.contains("\"name\":\"ORDERS\""), json);
	}

	@Test
	void displayFileFindsReferenceAndHelpPanelGroup() {
		String json = new DSPFClassifier(null, false).analyzeFilesMetadata(null, "CUSTSCR.DSPF", source(
				record(6, "A", 45, "REF(FLDREF)"),
				record(6, "A", 45, "HLPPNLGRP(SCRHELP CUSTHLP)")));
		assertTrue(json.contains("\"name\":\"FLDREF\""), json);
		assertTrue(json.contains("\"name\":\"CUSTHLP\""), json);
		assertFalse(json.contains("SCRHELP"), json);
	}

	@Test
	void printerFileFindsItsReferenceFile() {
		String json = new PRTFClassifier(null, false).analyzeFilesMetadata(null, "CUSTRPT.PRTF",
				source(record(6, "A", 45, "REF(FLDREF)")));
		assertTrue(json.contains("\"languageCd\":\"PRTF\""), json);
		assertTrue(json.contains("\"name\":\"FLDREF\""), json);
	}

	@Test
	void recordBlankAfterTheSpecTypeIsSkipped() {
		// This record is just "A" padded out to a blank in column 46. It is skipped, and the scan
		// still reaches REF on the next record.
		String json = new PFClassifier(null, false).analyzeFilesMetadata(null, "BLANK.PF", source(
				record(6, "A", 46, " "),
				record(6, "A", 45, "REF(FLDREF)")));
		assertTrue(json.contains("\"name\":\"FLDREF\""), json);
	}
}
