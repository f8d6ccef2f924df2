/*
 * Scans display-file DDS source by handing the stream, or its decoded text, to a DSPFClassifier
 * and returning the classifier's result string; the inherited scan turns that string into
 * metadata.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.dds;

import com.ibm.team.enterprise.metadata.scanner.common.MetadataScannerException;
import com.ibm.teamp.classify.dds.DSPFClassifier;
import com.ibm.teamp.classify.utils.FileHandler;
import com.ibm.teamp.ibmi.metadata.scanner.service.nl.Messages;

import java.io.IOException;
import java.io.InputStream;

public class DSPFDependencyScanner extends AbstractDDSDependencyScanner {

	@Override
	public String process(String fileName, InputStream fileContentStream, boolean hasSequenceNumber,String encoding)
			throws MetadataScannerException {
		DSPFClassifier ddsClassifier = new DSPFClassifier(fileContentStream,hasSequenceNumber);
		String metadataString = null;
		
		// With a non-empty code page the whole stream is decoded into a string first, and the
		// three-argument classifier call gets null as its first argument; otherwise the classifier
		// reads the stream itself.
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
			metadataString = ddsClassifier.analyzeFilesMetadata(null,fileName,convertedContents);
		}
		else	
			metadataString = ddsClassifier.analyzeFilesMetadata(fileName,fileContentStream);

		return metadataString;
	}

	public String getLabel() {
		return Messages.getClientString("IBMI_DDS_DSPF_Dependency_Scanner_Label"); //$NON-NLS-1$
	}
}
