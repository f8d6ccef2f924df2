/*
 * Checks that each IBM i dependency scanner, given the properties IBMiPropertyProvider derives
 * from a file descriptor, reports the single dependency of a small source with the expected
 * logical name and path. The parameterized test runs every row of scanners() on source whose lines
 * are prefixed with digits. The other tests cover unprefixed DDS read by the default scanner, an
 * SQL INCLUDE that names no source file, and an extension the default scanner has no classifier
 * for. All of them go through scan(), which encodes the text, builds the descriptor, asks the
 * provider for properties and then scans.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.team.enterprise.metadata.scanner.IDependencyData;
import com.ibm.team.enterprise.metadata.scanner.IDependencyProperty;
import com.ibm.team.enterprise.metadata.scanner.IScannerData;
import com.ibm.team.enterprise.metadata.scanner.common.AbstractFileMetadataScanner;
import com.ibm.team.enterprise.metadata.scanner.common.ScanFileDesc;
import com.ibm.teamp.ibmi.metadata.scanner.service.cbl.IBMiCOBOLDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.cl.ILECLDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.cl.OPMCLDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.dds.DSPFDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.dds.LFDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.dds.PFDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.dds.PRTFDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.internal.IBMiPropertyProvider;
import com.ibm.teamp.ibmi.metadata.scanner.service.link.PGMDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.link.SRVPGMDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.rpg.IBMiOPMRPGDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.rpg.IBMiRPGDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.rpg.IBMiRPGOldIleDependencyScanner;

import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Runs each scanner as the scanning service does: the properties come from
 * IBMiPropertyProvider, then the scanner scans the file.
 */
class DependencyScannerTest {

	/**
	 * One DDS line with a REF keyword, shared by the PF, DSPF and PRTF rows and by the unprefixed
	 * test; each of them expects FLDREF resolved to *LIBL/FLDREF as a *FILE.
	 */
	private static final String DDS_REF = "     A                                      REF(FLDREF)\n";

	/**
	 * Each row holds the scanner, the file name whose extension selects the language, the source
	 * text, the code page used to encode it (null means UTF-8), and the expected dependency
	 * logical name and path. The last row has the default scanner treat .SQLRPG like the OPM RPG
	 * row, with the same expected result.
	 */
	static Stream<Arguments> scanners() {
		return Stream.of(
				Arguments.of(new IBMiRPGDependencyScanner(), "HELLO.RPGLE", "      /COPY PROTOS\n", null, "PROTOS", "*LIBL/QRPGLESRC(PROTOS) MBRTYPE(*)"),
				Arguments.of(new IBMiOPMRPGDependencyScanner(), "OLD.RPG", "      /COPY OLDCPY\n", null, "OLDCPY", "*LIBL/QRPGSRC(OLDCPY) MBRTYPE(*)"),
				Arguments.of(new IBMiRPGOldIleDependencyScanner(), "HELLO.RPGLE", "      /COPY MYLIB/QCPYSRC,PROTOS\n", null, "PROTOS", "MYLIB/QCPYSRC(PROTOS) MBRTYPE(*)"),
				Arguments.of(new IBMiCOBOLDependencyScanner(), "HELLO.CBLLE", "           COPY ORDCPY OF MYLIB-QCPYSRC.\n       PROCEDURE DIVISION.\n", null, "ORDCPY", "MYLIB/QCPYSRC(ORDCPY) MBRTYPE(*)"),
				Arguments.of(new ILECLDependencyScanner(), "HELLO.CLLE", "             DCLF       FILE(MYLIB/CUSTMAST)\n", "Cp037", "CUSTMAST", "MYLIB/CUSTMAST OBJTYPE(*FILE)"),
				Arguments.of(new OPMCLDependencyScanner(), "OLD.CLP", "             DCLF       FILE(CUSTMAST)\n", null, "CUSTMAST", "*LIBL/CUSTMAST OBJTYPE(*FILE)"),
				Arguments.of(new PFDependencyScanner(), "CUSTMAST.PF", DDS_REF, "Cp037", "FLDREF", "*LIBL/FLDREF OBJTYPE(*FILE)"),
				Arguments.of(new LFDependencyScanner(), "CUSTL1.LF", "     A          R CUSTR                     PFILE(MYLIB/CUSTMAST)\n", null, "CUSTMAST", "MYLIB/CUSTMAST OBJTYPE(*FILE)"),
				Arguments.of(new DSPFDependencyScanner(), "CUSTSCR.DSPF", DDS_REF, null, "FLDREF", "*LIBL/FLDREF OBJTYPE(*FILE)"),
				Arguments.of(new PRTFDependencyScanner(), "CUSTRPT.PRTF", DDS_REF, null, "FLDREF", "*LIBL/FLDREF OBJTYPE(*FILE)"),
				Arguments.of(new PGMDependencyScanner(), "HELLO.PGMSRC", "CRTPGM PGM(HELLO) MODULE(&LIB/HELLO)\n", null, "HELLO", "*LIBL/HELLO OBJTYPE(*MODULE)"),
				Arguments.of(new SRVPGMDependencyScanner(), "SRV1.SRVPGMSRC", "CRTSRVPGM SRVPGM(SRV1) SRCFILE(&LIB/QSRVSRC) SRCMBR(SRV1)\n", null, "SRV1", "*LIBL/QSRVSRC(SRV1) MBRTYPE(*)"),
				Arguments.of(new IBMiDefaultDependencyScanner(), "OLD.SQLRPG", "      /COPY OLDCPY\n", null, "OLDCPY", "*LIBL/QRPGSRC(OLDCPY) MBRTYPE(*)"));
	}

	@ParameterizedTest
	@MethodSource("scanners")
	void scannerReportsTheDependencyOfANumberedSource(AbstractFileMetadataScanner scanner, String fileName, String source,
			String codePage, String logicalName, String path) throws Exception {
		// The multiline pattern matches the first character of each non-empty line, so "
		// /COPY PROTOS" becomes "000100250101      /COPY PROTOS"; every scanner must skip those
		// twelve leading digits to find the statement.
		String numbered = source.replaceAll("(?m)^(.)", "000100250101$1");
		IDependencyData data = scan(scanner, fileName, numbered, codePage).getDependencyData();
		// The logical name is the file name up to its first dot, so "HELLO.RPGLE" gives "HELLO".
		assertEquals(fileName.substring(0, fileName.indexOf('.')), data.getLogicalName());
		assertEquals("MAIN", data.getFileType());
		assertEquals(1, data.getDependencies().size());
		IDependencyProperty dependency = data.getDependencies().get(0);
		assertEquals(logicalName, dependency.getDependencyLogicalName());
		assertEquals(path, dependency.getDependencyPath());
		// The label doubles as the failure message, so a failing row shows the label that begins
		// with "!".
		assertFalse(scanner.getLabel().startsWith("!"), scanner.getLabel());
	}

	@Test
	void sourceWithoutSequenceNumbersIsScannedFromColumnOne() throws Exception {
		// Without the digit prefix the DDS line has to be read from column one, and the default
		// scanner picks the PF language from the .PF extension.
		IDependencyData data = scan(new IBMiDefaultDependencyScanner(), "CUSTMAST.PF", DDS_REF, null).getDependencyData();
		assertEquals("PF", data.getLanguage());
		assertEquals("*LIBL/FLDREF OBJTYPE(*FILE)", data.getDependencies().get(0).getDependencyPath());
	}

	@Test
	void sqlIncludeWithoutFileSearchesEverySourceFile() throws Exception {
		IDependencyProperty dependency = scan(new IBMiRPGDependencyScanner(), "SQL.SQLRPGLE",
				"     C/EXEC SQL INCLUDE SQLINC\n     C/END-EXEC\n", null).getDependencyData().getDependencies().get(0);
		// The INCLUDE names no source file, so the expected path has * in the file position, with
		// MBRTYPE(*) and a PF source-file object type.
		assertEquals("RPGLE SQL INCLUDE", dependency.getDependencyReferenceType());
		assertEquals("*LIBL/*(SQLINC) MBRTYPE(*) OBJTYPE(*FILE:PF*-SRC)", dependency.getDependencyPath());
	}

	@Test
	void defaultScannerHasNoClassifierForOtherExtensions() throws Exception {
		// For a .TXT file the default scanner returns no scanner data at all, rather than empty
		// data.
		assertNull(scan(new IBMiDefaultDependencyScanner(), "README.TXT", "COPY X\n", null));
	}

	private IScannerData scan(AbstractFileMetadataScanner scanner, String fileName, String source, String codePage) throws Exception {
		// The Cp037 rows are encoded as EBCDIC and the rest as UTF-8, so those rows pass only if
		// the bytes are decoded with the code page that encoded them.
		byte[] contents = source.getBytes(codePage == null ? "UTF-8" : codePage);
		// The descriptor carries the same code page, null included, that encoded the bytes, and
		// supplies it through a nested lambda.
		ScanFileDesc fileDesc = new ScanFileDesc(fileName, () -> () -> codePage, contents);
		// The properties are fetched from the provider before the scan, and the scan is handed the
		// descriptor's contents together with them.
		Map<String, String> properties = new IBMiPropertyProvider().getProperties(fileDesc);
		return scanner.scan(fileDesc.getFileContents(), properties);
	}
}
