/*
 * Scans one IBM i source file for dependencies. scan takes the file name, the sequence-number flag
 * and an optional code page from the properties, picks a classifier by file extension, and runs it
 * to get a JSON string. That JSON goes to a generator built for the same extension, with include
 * and object name parsers chosen to match the language, and the generator's scanner data is
 * returned. The extension is kept in a field that scan sets and that getClassifier and the factory
 * methods read. So scan must run before them, and an instance holds only the latest file's
 * extension.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service;

import com.ibm.team.enterprise.metadata.scanner.IMetadataValueType;
import com.ibm.team.enterprise.metadata.scanner.IScannerData;
import com.ibm.team.enterprise.metadata.scanner.common.AbstractFileMetadataScanner;
import com.ibm.team.enterprise.metadata.scanner.common.MetadataScannerException;
import com.ibm.teamp.classify.BaseClassifier;
import com.ibm.teamp.classify.cl.ILECLClassifier;
import com.ibm.teamp.classify.cl.OPMCLClassifier;
import com.ibm.teamp.classify.cobol.IBMiCOBOLClassifier;
import com.ibm.teamp.classify.dds.DSPFClassifier;
import com.ibm.teamp.classify.dds.LFClassifier;
import com.ibm.teamp.classify.dds.PFClassifier;
import com.ibm.teamp.classify.dds.PRTFClassifier;
import com.ibm.teamp.classify.link.PGMClassifier;
import com.ibm.teamp.classify.link.SRVPGMClassifier;
import com.ibm.teamp.classify.rpg.OPMRPGClassifier;
import com.ibm.teamp.classify.rpg.RPGClassifier;
import com.ibm.teamp.classify.utils.FileHandler;
import com.ibm.teamp.ibmi.metadata.scanner.service.cbl.COBOLDependencyMetadataGenerator;
import com.ibm.teamp.ibmi.metadata.scanner.service.cl.CLIncludeNameParser;
import com.ibm.teamp.ibmi.metadata.scanner.service.dds.DDSIncludeNameParser;
import com.ibm.teamp.ibmi.metadata.scanner.service.link.LinkIncludeNameParser;
import com.ibm.teamp.ibmi.metadata.scanner.service.link.LinkObjectNameParser;
import com.ibm.teamp.ibmi.metadata.scanner.service.nl.Messages;
import com.ibm.teamp.ibmi.metadata.scanner.service.rpg.RPGIncludeNameParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * This is the dependency scan class. It picks a classifier by the file
 * extension and turns its result into scanner data.
 */
public class IBMiDefaultDependencyScanner extends AbstractFileMetadataScanner {

	/**
	 * These are the extensions that drive the classifier and parser choices; every comparison
	 * ignores case, so "rpgle" matches RPGLE.
	 */
	private final String PF = "PF";
	private final String LF = "LF";
	private final String DSPF = "DSPF";
	private final String PRTF = "PRTF";
	private final String RPGLE = "RPGLE";
	private final String SQLRPGLE = "SQLRPGLE";
	private final String RPG = "RPG";
	private final String SQLRPG = "SQLRPG";
	private final String CBL = "CBL";
	private final String SQLCBL = "SQLCBL";
	private final String CICSCBL = "CICSCBL";
	private final String CICSSQLCBL = "CICSSQLCBL";
	private final String CBLLE = "CBLLE";
	private final String SQLCBLLE = "SQLCBLLE";
	private final String CICSCBLLE = "CICSCBLLE";
	private final String CLLE = "CLLE";
	private final String CLP = "CLP";
	private final String PGMSRC = "PGMSRC";
	private final String SRVPGMSRC = "SRVPGMSRC";
	
	/* The extension of the file being scanned */
	String fileExtension;

	
	/**
	 * Analyzes the file contents with the classifier for the file extension.
	 * 
	 * @return The metadata JSON string, or null if no classifier fits.
	 */
	public String process(String fileName, InputStream fileContentStream,
			boolean hasSequenceNumber) throws MetadataScannerException {
		// The classifier reads the stream itself. An unknown extension gives no classifier, so
		// null is returned and scan returns no data.
		BaseClassifier classifier = getClassifier(fileName, fileContentStream,
				hasSequenceNumber);
		String metadataString = null;
		if (classifier != null) {
			metadataString = classifier.analyzeFilesMetadata(fileName,
					fileContentStream);
		}
		return metadataString;
	}
	
	public String process(String fileName, InputStream fileContentStream,
			boolean hasSequenceNumber, String codePage) throws MetadataScannerException {
		BaseClassifier classifier = getClassifier(fileName, fileContentStream,
				hasSequenceNumber);
		String metadataString = null;
		if (classifier != null) {
			// The classifier is built with the stream first; then the whole stream is decoded with
			// the given code page into a String, which is analyzed instead. A read failure becomes
			// an unchecked RuntimeException.
			String convertedContents = "";
			try {
				convertedContents = FileHandler.readInputStream(
					fileContentStream, codePage);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			metadataString = classifier.analyzeFilesMetadata(null, fileName,
					convertedContents);
		}
		return metadataString;
	}
	
	private BaseClassifier getClassifier(String fileName,
			InputStream fileContentStream, boolean hasSequenceNumber) {
		BaseClassifier classifier = null;
		// Extensions are tested in order and the first match wins. COBOL extensions build a
		// classifier from the sequence flag alone, and anything unmatched returns null.
		if (fileExtension.equalsIgnoreCase(PF)) {
			classifier = new PFClassifier(fileContentStream, hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(LF)) {
			classifier = new LFClassifier(fileContentStream, hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(DSPF)) {
			classifier = new DSPFClassifier(fileContentStream,
					hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(PRTF)) {
			classifier = new PRTFClassifier(fileContentStream,
					hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(PF)) {
			classifier = new PFClassifier(fileContentStream, hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(RPG)
				|| fileExtension.equalsIgnoreCase(SQLRPG)) {
			classifier = new OPMRPGClassifier(fileContentStream,
					hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(RPGLE)
				|| fileExtension.equalsIgnoreCase(SQLRPGLE)) {
			classifier = new RPGClassifier(fileContentStream, hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(CBL)
				|| fileExtension.equalsIgnoreCase(SQLCBL)
				|| fileExtension.equalsIgnoreCase(CICSCBL)
				|| fileExtension.equalsIgnoreCase(CICSSQLCBL)
				|| fileExtension.equalsIgnoreCase(CBLLE)
				|| fileExtension.equalsIgnoreCase(SQLCBLLE)
				|| fileExtension.equalsIgnoreCase(CICSCBLLE)) {
			classifier = new IBMiCOBOLClassifier(hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(CLLE)) {
			classifier = new ILECLClassifier(fileContentStream,
					hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(CLP)) {
			classifier = new OPMCLClassifier(fileContentStream,
					hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(PGMSRC)) {
			classifier = new PGMClassifier(fileContentStream,
					hasSequenceNumber);
		} else if (fileExtension.equalsIgnoreCase(SRVPGMSRC)) {
			classifier = new SRVPGMClassifier(fileContentStream,
					hasSequenceNumber);
		}		
		return classifier;
	}
	
	/**
	 * Stream-only entry point: it passes no file name and assumes sequence numbers, but still uses
	 * the extension set by the last scan.
	 */
	public String process(InputStream fileContent)
			throws MetadataScannerException {
		return process(null, fileContent, true);
	}	
	
	public IScannerData scan(InputStream fileContent,
			Map<String, String> properties) throws Exception {
		
		// A missing scanned.file.name throws in getFileExtension, before any scanning.
		String fileName = properties.get("scanned.file.name");
		
		// Trimmed so that trailing spaces do not defeat the extension comparisons, e.g.
		// "ORDERS.RPGLE " gives "RPGLE".
		fileExtension = getFileExtension(fileName).trim();
		
		// sequencenumber = yes means that the source is in CLASSIC format (with line sequence numbers).
		String hasSequenceNumberString = properties.get("sequencenumber");
		boolean hasSequenceNumber = true; // Assume classic source
		
		// Only an absent flag or "NO", in any case, turns sequence numbers off; any other value,
		// e.g. "yes", keeps the classic format.
		if (hasSequenceNumberString == null || hasSequenceNumberString.equalsIgnoreCase("NO")) {
			hasSequenceNumber = false;
		}
		String jsonString = "";
		String codePage = properties.get("scanned.file.code.page");
		// An empty code page is treated as absent, and the classifier then reads the stream
		// directly.
		if (codePage != null && !codePage.isEmpty()) {
			jsonString = process(fileName, fileContent, hasSequenceNumber, codePage);
		}
		else {
			jsonString = process(fileName, fileContent, hasSequenceNumber);
		}
		// Null or empty JSON means nothing was classified, so scan returns null.
		if (jsonString != null && jsonString.length() > 0) {
			return getDependencyMetadataGenerator().createDependencyMetadata(
					jsonString, fileName);
		} else {
			return null;
		}
	}

	/*
	 * Returns the COBOL generator for COBOL sources and the base generator,
	 * set up with the parsers for the file extension, otherwise.
	 */
	protected BaseIBMiDependencyMetadataGenerator getDependencyMetadataGenerator() {
		
		// COBOL sources use their own generator. A new generator and new parsers are made on every
		// call.
		if (fileExtension.equalsIgnoreCase(CBL) || 
				fileExtension.equalsIgnoreCase(SQLCBL) ||
					fileExtension.equalsIgnoreCase(CICSCBL) ||
						fileExtension.equalsIgnoreCase(CICSSQLCBL) ||
							fileExtension.equalsIgnoreCase(CBLLE) ||
								fileExtension.equalsIgnoreCase(SQLCBLLE) ||
									fileExtension.equalsIgnoreCase(CICSCBLLE) ) {
			return new COBOLDependencyMetadataGenerator();
		}
		return new BaseIBMiDependencyMetadataGenerator(createIBMiIncludeNameParser(), createIBMiObjectNameParser());	
	}
	
	protected IIBMiIncludeNameParser createIBMiIncludeNameParser() {
		// This is the fallback parser for extensions with no dedicated parser. Its default file is
		// null, so a member-only name leaves the file name null.
		IIBMiIncludeNameParser incParser = new AbstractIBMiIncludeNameParser() {
			@Override
			public String getDefaultFileName() {
				return null;	// Don't know what the default is
			}
		};
		
		if (fileExtension.equalsIgnoreCase(PGMSRC) || fileExtension.equalsIgnoreCase(SRVPGMSRC)) {
			incParser = new LinkIncludeNameParser();
		} else if (fileExtension.equalsIgnoreCase(CLP) || fileExtension.equalsIgnoreCase(CLLE)) {
			incParser = new CLIncludeNameParser();
		} else if (fileExtension.equalsIgnoreCase(PF) ||
					fileExtension.equalsIgnoreCase(LF) ||
						fileExtension.equalsIgnoreCase(DSPF) ||
							fileExtension.equalsIgnoreCase(PRTF)) {
			incParser = new DDSIncludeNameParser();
		} else if (fileExtension.equalsIgnoreCase(RPG) ||
						fileExtension.equalsIgnoreCase(SQLRPG)) {
			// OPM RPG and ILE RPG share one parser class and differ only by the constructor
			// argument.
			incParser = new RPGIncludeNameParser(true);
		} else if (fileExtension.equalsIgnoreCase(RPGLE) ||
								fileExtension.equalsIgnoreCase(SQLRPGLE)) {
			incParser = new RPGIncludeNameParser();
		}
		
		return incParser;
	}
	
	protected IIBMiObjectNameParser createIBMiObjectNameParser() {
		IIBMiObjectNameParser objParser = new IBMiObjectNameParser();
		
		// Only the link source extensions get a dedicated object parser; every other extension
		// uses the generic LIB/OBJ parser.
		if (fileExtension.equalsIgnoreCase(PGMSRC) || fileExtension.equalsIgnoreCase(SRVPGMSRC)) {
			objParser = new LinkObjectNameParser();
		}
		
		return objParser;
	}
	
	public Map<String, IMetadataValueType> getGeneralMetadataTypes() {
		return null; 
	}

	
	private String getFileExtension(String name) {
		String rc = name;
		
		// Returns the text after the last dot, e.g. "QRPGLESRC/ORDERS.rpgle" gives "rpgle". With
		// no dot, or a dot at the end as in "ORDERS.", the whole name is returned.
		int idx = rc.lastIndexOf('.');
		if (idx > -1 && rc.length() > idx + 1) {
			rc = rc.substring(idx + 1);
		}
		
		return rc;
	}

	public String getLabel() {
		// The label is looked up in the message bundle by key.
		return Messages.getClientString("IBMI_Default_Dependency_Scanner_Label");
	}
}
