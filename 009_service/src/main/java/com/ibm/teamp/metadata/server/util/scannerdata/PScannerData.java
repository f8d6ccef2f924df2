package com.ibm.teamp.metadata.server.util.scannerdata;

import com.ibm.team.enterprise.metadata.scanner.IDependencyData;
import com.ibm.team.enterprise.metadata.scanner.IScannerData;
import com.ibm.teamp.ibmi.metadata.scanner.service.DependencyProperty;

/**
 * The result of a dependency scan, handed back to the scanning service.
 */
public class PScannerData implements IScannerData {

	private PScannerDependencyData dependencyData = new PScannerDependencyData();

	public IDependencyData getDependencyData() {
		return dependencyData;
	}

	public void setFileType(String fileType) {
		dependencyData.setFileType(fileType);
	}

	public void setLanguage(String language) {
		dependencyData.setLanguage(language);
	}

	/**
	 * Adds one dependency of the scanned file.
	 *
	 * @param logicalName the logical name of the dependency
	 * @param referenceType the kind of reference (e.g. RPGLE COPY)
	 * @param fileTypeCd the file type of the dependency
	 * @param logicalPath the filter string that locates the dependency
	 */
	public void addDependencyData(String logicalName, String referenceType, String fileTypeCd, String logicalPath) {
		DependencyProperty property = new DependencyProperty();
		property.setDependencyLogicalName(logicalName);
		property.setDependencyReferenceType(referenceType);
		property.setDependencyFileType(fileTypeCd);
		property.setDependencyPath(logicalPath);
		dependencyData.getDependencies().add(property);
	}
}
