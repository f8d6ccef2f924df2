package com.ibm.teamp.metadata.server.util.scannerdata;

import com.ibm.teamp.ibmi.metadata.scanner.service.IBMiDependencyMetadata;

/**
 * The dependency data of one scanned file: its file type, language,
 * logical name and dependencies.
 */
public class PScannerDependencyData extends IBMiDependencyMetadata {
}
