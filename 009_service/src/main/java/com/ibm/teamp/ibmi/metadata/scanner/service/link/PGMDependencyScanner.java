/*
 * Scans program binding sources. scan reads the file name, sequence-number flag and code page from
 * the property map and passes them to the four-argument process, which runs a PGMClassifier; any
 * non-empty result becomes dependency metadata. Unlike the DDS base, the metadata generator gets
 * both an include-name parser and an object-name parser, made by overridable factory methods that
 * return the Link parsers. Subclasses replace the classifier by overriding the process methods and
 * inherit scan and the factories.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.link;

import com.ibm.team.enterprise.metadata.scanner.IMetadataValueType;
import com.ibm.team.enterprise.metadata.scanner.IScannerData;
import com.ibm.team.enterprise.metadata.scanner.common.AbstractFileMetadataScanner;
import com.ibm.team.enterprise.metadata.scanner.common.MetadataScannerException;
import com.ibm.teamp.classify.link.PGMClassifier;
import com.ibm.teamp.classify.utils.FileHandler;
import com.ibm.teamp.ibmi.metadata.scanner.service.BaseIBMiDependencyMetadataGenerator;
import com.ibm.teamp.ibmi.metadata.scanner.service.IIBMiIncludeNameParser;
import com.ibm.teamp.ibmi.metadata.scanner.service.IIBMiObjectNameParser;
import com.ibm.teamp.ibmi.metadata.scanner.service.nl.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class PGMDependencyScanner extends AbstractFileMetadataScanner {

	/**
	 * The three-argument form always lets the classifier read the stream itself; scan does not
	 * call it, only the one-argument process does.
	 */
	public String process(String fileName, InputStream fileContentStream,
			boolean hasSequenceNumber) throws MetadataScannerException {

		PGMClassifier classifier = new PGMClassifier(fileContentStream,
				hasSequenceNumber);
		String metadataString = classifier.analyzeFilesMetadata(fileName,
				fileContentStream);

		return metadataString;
	}

	public String process(String fileName, InputStream fileContentStream,
			boolean hasSequenceNumber, String encoding)
			throws MetadataScannerException 
	{
		PGMClassifier classifier = new PGMClassifier(fileContentStream, hasSequenceNumber);

		String metadataString = null;

		// A non-empty code page means the stream is decoded to a string before classification; an
		// I/O failure while decoding is rethrown unchecked.
		if (encoding != null && !encoding.isEmpty())			//we have encoding - evaluate it
		{
			String convertedContents ="";	//$NON-NLS-N$
			try 
			{
				convertedContents = FileHandler.readInputStream(fileContentStream,encoding);
			} catch (IOException e)
			{
				throw new RuntimeException(e);
			}
			metadataString = classifier.analyzeFilesMetadata(null,fileName,convertedContents);
		}
		else	
		{
			metadataString = classifier.analyzeFilesMetadata(fileName, fileContentStream);
		}

		return metadataString;
	}

	public String process(InputStream fileContent)
			throws MetadataScannerException {
		// Defaults to sequence numbers present with no file name, and goes through the
		// three-argument form, so no decoding happens.
		return process(null, fileContent, true);

	}

	@Override
	public IScannerData scan(InputStream content,
			Map<String, String> properties) throws Exception {

		String fileName = properties.get("scanned.file.name"); //$NON-NLS-1$

		String hasSequenceNumberString = properties.get("sequencenumber"); //$NON-NLS-1$
		boolean hasSequenceNumber = true;
		// A missing value or "NO" in any letter case gives false; every other value, including
		// "YES", gives true.
		if ((hasSequenceNumberString==null) || (hasSequenceNumberString.equalsIgnoreCase("NO"))) //$NON-NLS-1$
			hasSequenceNumber=false;

		String encoding = properties == null ? null : properties.get("scanned.file.code.page"); //$NON-NLS-1$

		String jsonString = process(fileName,content,hasSequenceNumber,encoding);
		// A null or empty classifier result makes scan return null.
		if (jsonString != null && jsonString.length() > 0) {
			BaseIBMiDependencyMetadataGenerator metadataGenerator = 
					new BaseIBMiDependencyMetadataGenerator(createIBMiIncludeNameParser(), createIBMiObjectNameParser());
			return metadataGenerator.createDependencyMetadata(jsonString, fileName);
		}
		return null;
	}

	protected IIBMiIncludeNameParser createIBMiIncludeNameParser() {
		return new LinkIncludeNameParser();
	}
	
	protected IIBMiObjectNameParser createIBMiObjectNameParser() {
		return new LinkObjectNameParser();
	}

	@Override
	public Map<String, IMetadataValueType> getGeneralMetadataTypes() {
		return null;
	}

	@Override
	public String getLabel() {
		return Messages.getClientString("IBMI_PGM_Dependency_Scanner_Label"); //$NON-NLS-1$
	}
}
