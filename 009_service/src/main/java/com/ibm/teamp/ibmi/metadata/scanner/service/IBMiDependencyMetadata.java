/*
 * Simple IBM i dependency data record: file type, language and logical name are set through
 * setters, and the dependency and general property lists start empty.
 */
package com.ibm.teamp.ibmi.metadata.scanner.service;

import com.ibm.team.enterprise.metadata.scanner.IDependencyData;
import com.ibm.team.enterprise.metadata.scanner.IDependencyProperty;
import com.ibm.team.enterprise.metadata.scanner.IGeneralProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * This object holds all scanner dependency metadata for the IBM i platform.
 */
public class IBMiDependencyMetadata implements IDependencyData {

	private String fileType;
	private String language;
	private String logicalName;
	
	/**
	 * getDependencies returns this list itself, so changes made through it change this object.
	 * setDependencies swaps in the caller's list, and passing null makes getDependencies return
	 * null.
	 */
	private ArrayList<IDependencyProperty> dependencies = new ArrayList<IDependencyProperty>(); 
	/**
	 * This list has no setter; it can be changed only through the list that getProperties returns.
	 */
	private ArrayList<IGeneralProperty> properties = new ArrayList<IGeneralProperty>(); 

	/**
	 * Empty Constructor
	 */
	public IBMiDependencyMetadata() {
	}
	
	
	public void setDependencies(ArrayList<IDependencyProperty> dependencies) {
		this.dependencies = dependencies;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	

	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}


	public void setLogicalName(String logicalName) {
		this.logicalName = logicalName;
	}


	public List<IDependencyProperty> getDependencies() {
		return this.dependencies;
	}

	public String getFileType() {
		return fileType;
	}


	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	public String getLogicalName() {
		return logicalName;
	}

	public List<IGeneralProperty> getProperties() {
		return properties;
	}
}
