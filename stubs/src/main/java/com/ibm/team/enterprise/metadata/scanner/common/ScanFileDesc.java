// Stand-in for Rational Team Concert Enterprise Extensions (not available here): describes a file the scanning service scans.
package com.ibm.team.enterprise.metadata.scanner.common;

import com.ibm.team.filesystem.common.IFileItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A file to scan: its name, its file item and its contents.
 */
public class ScanFileDesc {

	private final String fileName;
	private final IFileItem fileItem;
	private final byte[] contents;

	public ScanFileDesc(String fileName, IFileItem fileItem, byte[] contents) {
		this.fileName = fileName;
		this.fileItem = fileItem;
		this.contents = contents;
	}

	public String getFileName() {
		return fileName;
	}

	public IFileItem getFileItem() {
		return fileItem;
	}

	/**
	 * @return a new stream on the file's contents
	 */
	public InputStream getFileContents() {
		return new ByteArrayInputStream(contents);
	}
}
