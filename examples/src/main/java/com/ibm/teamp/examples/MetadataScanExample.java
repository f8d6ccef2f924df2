/*
 * Reads one source file, builds scan properties from it, loads a scanner class by name and prints
 * the dependency metadata the scanner returns. A ScanFileDesc holds the file's name, code page and
 * bytes, and it feeds the property provider first. The resulting property map is then passed to
 * the scan together with the file contents. Any exception from reading, loading or scanning
 * propagates out of main.
 */
package com.ibm.teamp.examples;

import com.ibm.team.enterprise.metadata.scanner.IDependencyData;
import com.ibm.team.enterprise.metadata.scanner.IDependencyProperty;
import com.ibm.team.enterprise.metadata.scanner.IScannerData;
import com.ibm.team.enterprise.metadata.scanner.common.AbstractFileMetadataScanner;
import com.ibm.team.enterprise.metadata.scanner.common.ScanFileDesc;
import com.ibm.teamp.ibmi.metadata.scanner.service.IBMiDefaultDependencyScanner;
import com.ibm.teamp.ibmi.metadata.scanner.service.internal.IBMiPropertyProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * Plays the Jazz server's metadata-scanning service for one source file: builds
 * the scan properties with IBMiPropertyProvider, runs a scanner on the file and
 * prints what it found.
 *
 * Usage: MetadataScanExample &lt;source file&gt; [scanner class] [code page]
 */
public class MetadataScanExample {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("Usage: MetadataScanExample <source file> [scanner class] [code page]"); //$NON-NLS-1$
			System.exit(2);
		}
		File file = new File(args[0]);
		// Defaults to IBMiDefaultDependencyScanner; a named class needs an accessible no-argument
		// constructor and must extend AbstractFileMetadataScanner, or the instantiation and cast
		// below throw.
		String scannerClass = args.length > 1 ? args[1] : IBMiDefaultDependencyScanner.class.getName();
		// With no third argument the code page is null.
		String codePage = args.length > 2 ? args[2] : null;

		// The nested lambda yields an object whose own lambda returns the code page; the whole
		// file is read into memory here.
		ScanFileDesc fileDesc = new ScanFileDesc(file.getName(), () -> () -> codePage, Files.readAllBytes(file.toPath()));
		Map<String, String> properties = new IBMiPropertyProvider().getProperties(fileDesc);
		AbstractFileMetadataScanner scanner = (AbstractFileMetadataScanner) Class.forName(scannerClass).getDeclaredConstructor().newInstance();
		System.out.println("Scanner: " + scanner.getLabel()); //$NON-NLS-1$
		System.out.println("Properties: " + properties); //$NON-NLS-1$

		IScannerData data = scanner.scan(fileDesc.getFileContents(), properties);
		// A null result and result without dependency data both end here, so the reads below never
		// see null dependency data.
		if (data == null || data.getDependencyData() == null) {
			System.out.println("No metadata"); //$NON-NLS-1$
			return;
		}
		IDependencyData dependencyData = data.getDependencyData();
		System.out.println("File type: " + dependencyData.getFileType()); //$NON-NLS-1$
		System.out.println("Language: " + dependencyData.getLanguage()); //$NON-NLS-1$
		System.out.println("Logical name: " + dependencyData.getLogicalName()); //$NON-NLS-1$
		// Prints one line per dependency: logical name, reference type, file type and path,
		// separated by " | ".
		for (IDependencyProperty dependency : dependencyData.getDependencies()) {
			System.out.println("Dependency: " + dependency.getDependencyLogicalName() //$NON-NLS-1$
					+ " | " + dependency.getDependencyReferenceType() //$NON-NLS-1$
					+ " | " + dependency.getDependencyFileType() //$NON-NLS-1$
					+ " | " + dependency.getDependencyPath()); //$NON-NLS-1$
		}
	}
}
