/*
 * Mutable holder for one dependency's file type, logical name, path, reference type and extended
 * properties, with plain getters and setters that apply no checks.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service;

import com.ibm.team.enterprise.metadata.scanner.IDependencyProperty;
import com.ibm.team.enterprise.metadata.scanner.IGeneralProperty;

import java.util.List;

public class DependencyProperty implements IDependencyProperty {
	
	/**
	 * The fields are package-private, so code in this package can set them without the setters;
	 * each stays null until it is set.
	 */
	String dependencyFileType;
	String dependencyLogicalName;
	String dependencyPath ;
	String dependencyReferenceType ;
	/**
	 * Null until setExtendedProperties is called; the getter returns the stored list itself, not a
	 * copy.
	 */
	List<IGeneralProperty> extendedProperties;
	
	public String getDependencyFileType() {
		return dependencyFileType;
	}

	public String getDependencyLogicalName() {
		return dependencyLogicalName;
	}

	public String getDependencyPath() {
		return dependencyPath;
	}

	public String getDependencyReferenceType() {
		return dependencyReferenceType;
	}

	public void setDependencyFileType(String dependencyFileType) {
		this.dependencyFileType = dependencyFileType;
	}

	public void setDependencyLogicalName(String dependencyLogicalName) {
		this.dependencyLogicalName = dependencyLogicalName;
	}

	public void setDependencyPath(String dependencyPath) {
		this.dependencyPath= dependencyPath;
	}

	public void setDependencyReferenceType(String dependencyReferenceType) {
		this.dependencyReferenceType = dependencyReferenceType;
	}


	public List<IGeneralProperty> getExtendedProperties() {
		return extendedProperties;
	}

	public void setExtendedProperties(List<IGeneralProperty> extendedProperties) {
		this.extendedProperties = extendedProperties;
	}
}
