package com.ibm.teamp.ibmi.metadata.scanner.service.cbl;

import com.ibm.team.enterprise.metadata.scanner.IMetadataValueType;
import com.ibm.team.enterprise.metadata.scanner.IScannerData;
import com.ibm.team.enterprise.metadata.scanner.common.AbstractFileMetadataScanner;
import com.ibm.team.enterprise.metadata.scanner.common.MetadataScannerException;
import com.ibm.teamp.classify.cobol.IBMiCOBOLClassifier;
import com.ibm.teamp.classify.utils.FileHandler;
import com.ibm.teamp.ibmi.metadata.scanner.service.nl.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Metadata scanner for COBOL source. It runs IBMiCOBOLClassifier and feeds the resulting JSON to
 * COBOLDependencyMetadataGenerator.
 */
public class IBMiCOBOLDependencyScanner extends  AbstractFileMetadataScanner {
    
    /**
     * Scans the COBOLlanguage file and creates a JSON String containing
     * statement references
     * 
     * @return The JSON String specifying include metadata
     */
    public String process(String fileName, final InputStream fileContentStream, boolean hasSequenceNumber) throws MetadataScannerException {
        IBMiCOBOLClassifier cobolClassifier = new IBMiCOBOLClassifier(hasSequenceNumber);
        String metadataString = cobolClassifier.analyzeFilesMetadata(fileName, fileContentStream);
        return metadataString;
    }
    
    
    /**
     * Scans the COBOLlanguage file and creates a JSON String containing
     * statement references
     * 
     * @return The JSON String specifying include metadata
     */
    public String process(String fileName, final InputStream fileContentStream, boolean hasSequenceNumber, String encoding) throws MetadataScannerException {
        IBMiCOBOLClassifier classifier = new IBMiCOBOLClassifier(hasSequenceNumber);
        String metadataString = null;
        // Without a code page the classifier reads the raw stream. With one, the stream is first
        // decoded to text and the text overload is called with a null first argument.
        if (encoding == null || encoding.isEmpty()) {
            metadataString = classifier.analyzeFilesMetadata(fileName, fileContentStream);
        } else {
            String convertedContents = "";
            try {
                convertedContents = FileHandler.readInputStream(fileContentStream, encoding);
            } catch (IOException e) {
                // The method declares only MetadataScannerException, so a decoding failure is
                // rethrown unchecked and reaches callers as a RuntimeException.
                throw new RuntimeException(e);
            }
            metadataString = classifier.analyzeFilesMetadata(null, fileName, convertedContents);
        }
        return metadataString;
    }
    
    /**
     * No file name is passed, and sequence numbers are assumed present. scan instead treats a
     * missing "sequencenumber" property as no sequence numbers.
     */
    public String process(final InputStream fileContentStream) throws MetadataScannerException {
        // use default (true) as the sequence number flag
        return process(null, fileContentStream, true);
    }
    
    /**
     * Create metadata from file contents and the map passed in.
     * 
     * @param fileContent input stream from the file to be scanned
     * @param properties map containing information about the file passed in
     * @return the metadata in IScannerData format
     */
    @Override
    public IScannerData scan(InputStream fileContent, Map<String, String> properties) throws Exception {
        String fileName = properties.get("scanned.file.name");
        String hasSequenceNumberString = properties.get("sequencenumber");
        boolean hasSequenceNumber = true;
        // Only a missing value or "NO" in any case turns sequence numbers off. Any other value,
        // including an empty string, keeps them on.
        if (hasSequenceNumberString == null || hasSequenceNumberString.equalsIgnoreCase("NO"))
            hasSequenceNumber = false;
        String encoding = properties == null ? null : properties.get("scanned.file.code.page");
        String jsonString = process(fileName, fileContent, hasSequenceNumber, encoding);
        // Null or empty classifier output makes scan return null rather than empty metadata.
        if (jsonString != null && jsonString.length() > 0) {
            COBOLDependencyMetadataGenerator metadataGenerator = new COBOLDependencyMetadataGenerator();
            return metadataGenerator.createDependencyMetadata(jsonString, fileName);
        } else {
            return null;
        }
    }
    
    /**
     * Gets the general meta deta type that is not file specific. This
     * implementation returns null as this class does not declare any file
     * specific metadata
     * 
     * @return the map of metadata types
     */
    @Override
    public Map<String, IMetadataValueType> getGeneralMetadataTypes() {
        return null;
    }
    
    /**
     * Gets the label of this metadata scanner. This value is used in the NL
     * Properties file.
     * 
     * @return the label of this metadata scanner
     */
    @Override
    public String getLabel() {
        return Messages.getClientString("IBMI_COBOL_Dependency_Scanner_Label"); //$NON-NLS-1$
    }
}
