/*
 * Scans OPM RPG source for dependencies, keeping the parent scanner's scan flow but swapping in
 * the OPM classifier and an include-name parser set up for OPM. With a non-empty code page the
 * stream is first decoded into text and that text is classified; otherwise the classifier reads
 * the stream directly. Both paths hand the same stream to the classifier constructor and to the
 * later read.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.rpg;

import com.ibm.team.enterprise.metadata.scanner.common.MetadataScannerException;
import com.ibm.teamp.classify.rpg.OPMRPGClassifier;
import com.ibm.teamp.classify.utils.FileHandler;
import com.ibm.teamp.ibmi.metadata.scanner.service.IIBMiIncludeNameParser;
import com.ibm.teamp.ibmi.metadata.scanner.service.nl.Messages;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file metadata scanner which scans the text content of part of RPG source file and generate a JSON string with include name and dependency type
 */
public class IBMiOPMRPGDependencyScanner extends IBMiRPGDependencyScanner {
	
	@Override
    public String process(String fileName, InputStream fileContentStream, boolean hasSequenceNumber) 
            throws MetadataScannerException { 
		OPMRPGClassifier rpgClassifier = new OPMRPGClassifier(fileContentStream, hasSequenceNumber);
		String metadataString = rpgClassifier.analyzeFilesMetadata(fileName, fileContentStream);
		return metadataString;
	}
	
	@Override
	public String process(String fileName, InputStream fileContentStream, boolean hasSequenceNumber, String encoding) 
	        throws MetadataScannerException { 
		OPMRPGClassifier classifier = new OPMRPGClassifier(fileContentStream, hasSequenceNumber);
		String metadataString = null;
		if(encoding != null && !encoding.isEmpty()){
			String convertedContents = "";
			try {
				convertedContents = FileHandler.readInputStream(fileContentStream, encoding);
			} catch (IOException e) {
				// An IOException while decoding is rethrown unchecked, so it does not arrive as a
				// MetadataScannerException.
				throw new RuntimeException(e);
			}
			metadataString = classifier.analyzeFilesMetadata(null, fileName, convertedContents);
		} else{
			metadataString = classifier.analyzeFilesMetadata(fileName, fileContentStream);
		}
		return metadataString;
	}
    @Override
    protected IIBMiIncludeNameParser createIBMiIncludeNameParser(){    	
    	// Passing true makes the parser's default source file name QRPGSRC instead of QRPGLESRC.
    	return new RPGIncludeNameParser(true);
    }
    
    @Override
    public String getLabel() {
		return Messages.getClientString("IBMI_RPGOPM_Dependency_Scanner_Label"); //$NON-NLS-1$
	}
}
