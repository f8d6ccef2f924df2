/*
 * Builds the property map that the scanners' scan methods read: the file name, the file's
 * character encoding when it has one, and a YES or NO sequence-number flag found by inspecting the
 * file contents. These key strings must match the ones the scanners look up.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service.internal;

import com.ibm.team.enterprise.metadata.scanner.common.IPropertyProvider;
import com.ibm.team.enterprise.metadata.scanner.common.ScanFileDesc;
import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.teami.filesystem.common.util.FileSequenceNumberChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class IBMiPropertyProvider implements IPropertyProvider {

	@Override
	public Map<String, String> getProperties(ScanFileDesc fileDesc)
			throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("scanned.file.name", fileDesc.getFileName()); //$NON-NLS-1$
		// determine sequence numbers
		IFileContent fileContent = fileDesc.getFileItem().getContent();
		String encoding = fileContent.getCharacterEncoding();
		InputStream contents = fileDesc.getFileContents();
		
		boolean hasSequenceNumber = checkSequenceNumber(contents, encoding);
		
		if (encoding != null)
			properties.put("scanned.file.code.page", encoding); //$NON-NLS-1$
			
		// The flag is written in every case, as either "YES" or "NO".
		if (hasSequenceNumber != false) {  //we have sequence number - send "YES" 
			properties.put("sequencenumber","YES");  //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
			properties.put("sequencenumber","NO");  //$NON-NLS-1$ //$NON-NLS-2$
		
		return properties;
	}
	
	private boolean checkSequenceNumber(InputStream testStream,String encoding)
	{
		boolean hasSequenceNumber = true;
		try
		{
			// Only a checker result of exactly 1 counts as having sequence numbers; any other
			// return value gives false. The stream is closed here after the check, but not when
			// the check throws.
			hasSequenceNumber = (1 == FileSequenceNumberChecker.hasSequenceNumbers(testStream,encoding));
			testStream.close();
		} catch (IOException e)
		{
			// ignored: assume sequence numbers are present
		}
		return hasSequenceNumber;
	}
}
