/*
 * Service-program variant of the program scanner: both process overloads use an SRVPGMClassifier,
 * while scan, the property handling and the Link name parsers come unchanged from
 * PGMDependencyScanner. Because scan calls the four-argument process through dynamic dispatch, it
 * reaches the override here.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.link;

import com.ibm.team.enterprise.metadata.scanner.common.MetadataScannerException;
import com.ibm.teamp.classify.link.SRVPGMClassifier;
import com.ibm.teamp.classify.utils.FileHandler;
import com.ibm.teamp.ibmi.metadata.scanner.service.nl.Messages;

import java.io.IOException;
import java.io.InputStream;

public class SRVPGMDependencyScanner extends PGMDependencyScanner {

	@Override
	public String process(String fileName, InputStream fileContentStream,
			boolean hasSequenceNumber) throws MetadataScannerException {

		SRVPGMClassifier classifier = new SRVPGMClassifier(fileContentStream,
				hasSequenceNumber);
		String metadataString = classifier.analyzeFilesMetadata(fileName,
				fileContentStream);

		return metadataString;
	}

	@Override
	public String process(String fileName, InputStream fileContentStream,
			boolean hasSequenceNumber, String encoding)
			throws MetadataScannerException {

		SRVPGMClassifier classifier = new SRVPGMClassifier(fileContentStream,
				hasSequenceNumber);

		String metadataString = null;

		// Same split as the parent: a non-empty code page decodes the stream into a string and
		// passes null as the classifier's first argument; otherwise the classifier reads the
		// stream directly.
		if (encoding != null && !encoding.isEmpty()) // we have encoding -
														// evaluate it
		{
			String convertedContents = ""; //$NON-NLS-N$
			try {
				convertedContents = FileHandler.readInputStream(
						fileContentStream, encoding);
			} catch (IOException e) {
				// Decoding failures escape as RuntimeException.
				throw new RuntimeException(e);
			}
			metadataString = classifier.analyzeFilesMetadata(null, fileName,
					convertedContents);
		} else {
			metadataString = classifier.analyzeFilesMetadata(fileName,
					fileContentStream);
		}

		return metadataString;
	}

	@Override
	public String getLabel() {
		return Messages.getClientString("IBMI_SRVPGM_Dependency_Scanner_Label"); //$NON-NLS-1$
	}
}
