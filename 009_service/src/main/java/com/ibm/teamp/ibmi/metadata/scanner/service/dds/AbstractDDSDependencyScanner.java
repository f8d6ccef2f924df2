/*
 * Shared base for the DDS scanners. scan reads the file name, sequence-number flag and code page
 * from the property map and passes them to the subclass's four-argument process. Any non-empty
 * result string becomes dependency metadata through a BaseIBMiDependencyMetadataGenerator built
 * with a DDSIncludeNameParser. Subclasses supply only the classifier step, and can swap the
 * include-name parser by overriding the factory method.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.dds;

import com.ibm.team.enterprise.metadata.scanner.IMetadataValueType;
import com.ibm.team.enterprise.metadata.scanner.IScannerData;
import com.ibm.team.enterprise.metadata.scanner.common.AbstractFileMetadataScanner;
import com.ibm.team.enterprise.metadata.scanner.common.MetadataScannerException;
import com.ibm.teamp.ibmi.metadata.scanner.service.BaseIBMiDependencyMetadataGenerator;
import com.ibm.teamp.ibmi.metadata.scanner.service.IIBMiIncludeNameParser;

import java.io.InputStream;
import java.util.Map;

public abstract class AbstractDDSDependencyScanner extends AbstractFileMetadataScanner {

	public abstract String process(String fileName,
			InputStream fileContentStream, boolean hasSequenceNumber,String encoding) 
			throws MetadataScannerException;

	/**
	 * Convenience entry that assumes sequence numbers are present and passes no file name or
	 * encoding, so subclasses take their stream-reading branch.
	 */
	public String process(InputStream fileContentStream) 
			throws MetadataScannerException {
		return process(null,fileContentStream,true,null);				
	}

	@Override
	public IScannerData scan(InputStream content,
			Map<String, String> properties) throws Exception {
		String fileName = properties.get("scanned.file.name"); //$NON-NLS-1$
		
		String hasSequenceNumberString = properties.get("sequencenumber"); //$NON-NLS-1$
		boolean hasSequenceNumber = true;
		// Only a missing value or "NO" in any letter case turns the flag off; "YES" or any other
		// text keeps it true.
		if ((hasSequenceNumberString==null) || (hasSequenceNumberString.equalsIgnoreCase("NO"))) //$NON-NLS-1$
			hasSequenceNumber=false;
		
		String encoding = properties == null ? null : properties.get("scanned.file.code.page"); //$NON-NLS-1$
		
		String jsonString = process(fileName,content,hasSequenceNumber,encoding);
		// A null or empty string from process yields null instead of metadata.
		if (jsonString != null && jsonString.length() > 0) {
			BaseIBMiDependencyMetadataGenerator metadataGenerator = 
					new BaseIBMiDependencyMetadataGenerator(createIBMiIncludeNameParser());
			return metadataGenerator.createDependencyMetadata(jsonString, fileName);
		}
		return null;
	}

	@Override
	public Map<String, IMetadataValueType> getGeneralMetadataTypes() {
		return null;
	}
	
	protected IIBMiIncludeNameParser createIBMiIncludeNameParser() {
		return new DDSIncludeNameParser();
	}

}
