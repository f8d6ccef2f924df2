package com.ibm.teamp.ibmi.metadata.scanner.service.rpg;

import com.ibm.team.enterprise.metadata.scanner.IMetadataValueType;
import com.ibm.team.enterprise.metadata.scanner.IScannerData;
import com.ibm.team.enterprise.metadata.scanner.common.AbstractFileMetadataScanner;
import com.ibm.team.enterprise.metadata.scanner.common.MetadataScannerException;
import com.ibm.teamp.classify.rpg.RPGClassifier;
import com.ibm.teamp.classify.utils.FileHandler;
import com.ibm.teamp.ibmi.metadata.scanner.service.BaseIBMiDependencyMetadataGenerator;
import com.ibm.teamp.ibmi.metadata.scanner.service.IIBMiIncludeNameParser;
import com.ibm.teamp.ibmi.metadata.scanner.service.nl.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A file metadata scanner which scans the text content of part of RPG source file and generate a JSON string with include name and dependency type
 */
public class IBMiRPGDependencyScanner extends AbstractFileMetadataScanner {
	
	/**
	 * Parse input lines from grammar specific classifiers and create JSON file representation.
	 * 
	 * @param fileContentStream
	 * @return JSON file representation
	 * 
	 * @throws MetadataScannerException
	 */
	public String process(String fileName, InputStream fileContentStream, boolean hasSequenceNumber) 
            throws MetadataScannerException { 
		RPGClassifier rpgClassifier = new RPGClassifier(fileContentStream, hasSequenceNumber);
		String metadataString = rpgClassifier.analyzeFilesMetadata(fileName, fileContentStream);
		return metadataString;
	}
	
	/**
	 * A non-empty encoding makes this decode the stream to text and hand the string to the
	 * classifier, with a null first argument. A null or empty encoding leaves the stream to the
	 * classifier. An IOException while reading is rethrown as a RuntimeException.
	 */
	public String process(String fileName, InputStream fileContentStream, boolean hasSequenceNumber, String encoding) 
	        throws MetadataScannerException { 
		RPGClassifier classifier = new RPGClassifier(fileContentStream, hasSequenceNumber);
		String metadataString = null;
		if(encoding != null && !encoding.isEmpty()){
			String convertedContents = "";
			try {
				convertedContents = FileHandler.readInputStream(fileContentStream, encoding);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			metadataString = classifier.analyzeFilesMetadata(null, fileName, convertedContents);
		} else{
			metadataString = classifier.analyzeFilesMetadata(fileName, fileContentStream);
		}
		return metadataString;
	}
	/**
	 * Parse input lines from grammar specific classifiers and create JSON file representation.
	 * 
	 * @param fileContent
	 * @return JSON file representation
	 * 
	 * @throws MetadataScannerException
	 */
	public String process(InputStream fileContent) throws MetadataScannerException {		
		//we will not process file name prefix
		return process(null, fileContent, true);	
	}

	/**
	 * Returns null when the classifier yields null or empty JSON, so no metadata generator is
	 * built for such files.
	 */
	public IScannerData scan(InputStream fileContent,
			Map<String, String> properties) throws Exception {
		String fileName = properties.get("scanned.file.name"); //$NON-NLS-1$
		String hasSequenceNumberString = properties.get("sequencenumber"); //$NON-NLS-1$
		boolean hasSequenceNumber = true;
		// Sequence numbers are assumed only when the property is present and is not "NO" in any
		// case. For example, "YES" or "1" gives true.
		if(hasSequenceNumberString == null || hasSequenceNumberString.equalsIgnoreCase("NO"))  //$NON-NLS-1$
		{
			hasSequenceNumber = false;
		}
		String encoding = properties == null ? null : properties.get("scanned.file.code.page"); //$NON-NLS-1$
		String jsonString = process(fileName, fileContent, hasSequenceNumber, encoding);
		if(jsonString != null && jsonString.length() > 0)
		{
			BaseIBMiDependencyMetadataGenerator metadataGenerator = new BaseIBMiDependencyMetadataGenerator(createIBMiIncludeNameParser());
			return metadataGenerator.createDependencyMetadata(jsonString, fileName);
		}
		else{
			return null;
		}
	}
	
    /**
     * Hook for the include name parser; subclasses override it to change the default source file.
     */
    protected IIBMiIncludeNameParser createIBMiIncludeNameParser(){
    	return new RPGIncludeNameParser();
    }
	
	/**
	 * No general metadata types are declared.
	 */
	public Map<String, IMetadataValueType> getGeneralMetadataTypes() {
		return null;
	}

	public String getLabel() {
		return Messages.getClientString("IBMI_RPGILE_Dependency_Scanner_Label"); //$NON-NLS-1$
	}
}
