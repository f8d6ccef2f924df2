package com.ibm.teamp.ibmi.metadata.scanner.service.cl;

import com.ibm.team.enterprise.metadata.scanner.common.MetadataScannerException;
import com.ibm.teamp.classify.cl.OPMCLClassifier;
import com.ibm.teamp.classify.utils.FileHandler;
import com.ibm.teamp.ibmi.metadata.scanner.service.nl.Messages;

import java.io.IOException;
import java.io.InputStream;

/**
 * Metadata scanner for OPM CL source. Only the classifier and the label differ from ILE CL. The
 * inherited scan and single-argument process call the overrides here, so OPM files always go
 * through OPMCLClassifier.
 */
public class OPMCLDependencyScanner extends ILECLDependencyScanner {

    /**
	 * Scans the OPMCL file and creates a JSON String containing
	 * statement references
	 * 
	 * @return The JSON String specifying include metadata
	 */
	@Override
	public String process(String fileName, final InputStream fileContentStream, boolean hasSequenceNumber)
			throws MetadataScannerException {
		OPMCLClassifier classifier = new OPMCLClassifier(fileContentStream, hasSequenceNumber);
		String metadataString = classifier.analyzeFilesMetadata(fileName, fileContentStream);
		return metadataString;
	}

	/**
	 * Scans the OPMCL file and creates a JSON String containing
	 * statement references
	 * 
	 * @return The JSON String specifying include metadata
	 */
	@Override
	public String process(String fileName, final InputStream fileContentStream, boolean hasSequenceNumber,
			String encoding) throws MetadataScannerException {
		OPMCLClassifier classifier = new OPMCLClassifier(fileContentStream, hasSequenceNumber);
		String metadataString = null;
		// The code page rule is the same as for ILE CL: with no encoding the stream is read raw,
		// and otherwise it is decoded to text first.
		if (encoding == null || encoding.isEmpty()) {
			metadataString = classifier.analyzeFilesMetadata(fileName, fileContentStream);
		} else {
			String convertedContents = "";
			try {
				convertedContents = FileHandler.readInputStream(fileContentStream, encoding);
			} catch (IOException e) {
				// The failure is rethrown unchecked, because the override may declare only
				// MetadataScannerException.
				throw new RuntimeException(e);
			}
			metadataString = classifier.analyzeFilesMetadata(null, fileName, convertedContents);
		}
		return metadataString;
	}

	/**
	 * Gets the label of this metadata scanner. This value is used in the NL
	 * Properties file.
	 * 
	 * @return the label of this metadata scanner
	 */
	@Override
	public String getLabel() {
		return Messages.getClientString("IBMI_OPMCL_Dependency_Scanner_Label"); //$NON-NLS-1$
	}

}
