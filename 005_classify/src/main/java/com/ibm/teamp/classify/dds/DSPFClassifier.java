/*
 * Sets up classification of DSPF screen-file members. It pairs a DSPFRecordParser, which collects
 * the file names from REF and HLPPNLGRP, with DDSClassifierMetaDataHelper, which formats them as
 * DSPF external files, and tags members with the DSPF code.
 */
package com.ibm.teamp.classify.dds;

import com.ibm.teamp.classify.BaseClassifier;
import com.ibm.teamp.classify.IClassifierMetaDataHelper;
import com.ibm.teamp.classify.ILanguageRecordParser;

import java.io.InputStream;

/*  *********************************************************************************************
 *
 *		DSPF - Screen file
 *
 *		REF ............ Reference file
 *		HLPPNLGRP ...... Help panel group
 *
 * ******************************************************************************************* */
public class DSPFClassifier extends BaseClassifier {
	static final String version = "V1.0";
	
	
	public DSPFClassifier() {
		setVersion(version);
		ILanguageRecordParser recordParser = new DSPFRecordParser();
		setLanguageRecordParser(recordParser);
	}
	
	/**
	 * Passes the sequence-number setting to the parser; when it is true, each record loses its
	 * first 12 characters before parsing.
	 */
	public DSPFClassifier(InputStream fileContent, boolean hasSequenceNumber) {
		setVersion(version);
		DSPFRecordParser recordParser = new DSPFRecordParser();
		recordParser.setHasSequenceNumber(hasSequenceNumber);
		setLanguageRecordParser(recordParser);
	}
	
	public void init(String iOutputFormat, boolean debug) {
		super.init(iOutputFormat, debug);
		// The parser's init runs after the base init, and for DDS parsers it only returns true.
		getLanguageRecordParser().init();
	}
	
	protected String getMemberRecordString() {
		return IDDSClassifierConstants.str_DSPF;
	}

	public String getLanguageCd() {
		return IDDSClassifierConstants.str_DSPF;
	}
	
	protected IClassifierMetaDataHelper getClassifierMetaDataHelper(String outputFormat) {
		return new DDSClassifierMetaDataHelper(outputFormat);
	}
}
